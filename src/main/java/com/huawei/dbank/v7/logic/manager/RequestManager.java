package com.huawei.dbank.v7.logic.manager;

import android.os.Handler;

import com.huawei.dbank.v7.logic.request.BaseRequest;
import com.huawei.dbank.v7.logic.request.LoginRequest;

/**
 * Starts login requests for the login screen; their messages go to the attached handler.
 */
public final class RequestManager {

	private static RequestManager instance = null;

	private Handler handler = null;

	private RequestManager() {
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void attachHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends a login with the account and password in AppConfig and returns the running request,
	 * which the caller may cancel.
	 */
	public BaseRequest createRequest() {
		LoginRequest request = new LoginRequest(handler);
		request.execute();
		return request;
	}
}
