package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Logs in with the stored account and password (AppConfig.userAgent and authToken) for the client
 * registered earlier. A reply with a session stores it and sends 1012 with the reply text; an
 * error reply (with "errno" and "error") arrives as 1002 through onData.
 */
public final class LoginRequest extends CommonRequest {

	private boolean loggedIn = false;

	public LoginRequest() {
		super("https://login.cloudstore.example/auth");
	}

	public LoginRequest(Handler handler) {
		super(handler, "https://login.cloudstore.example/auth");
	}

	/**
	 * Sends the login on the calling thread and returns whether a session was stored.
	 */
	public boolean login() {
		loggedIn = false;
		executeNow();
		return loggedIn;
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		if (result == null || !result.has("nsp_sid") || !result.has("user.uid")) {
			return false;
		}
		// The session is kept under the names the rest of the code reads: uploadTicket is the
		// nsp_sid, uid the user.uid and loggedIn the logged-in flag.
		AppConfig.uploadTicket = result.getString("nsp_sid");
		AppConfig.uid = result.getString("user.uid");
		AppConfig.loggedIn = true;
		loggedIn = true;
		sendMessage(1012, result.toString());
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", AppConfig.userAgent));
		params.add(new BasicNameValuePair("password", AppConfig.authToken));
		// The captcha answer and its token go along only once one has been asked for.
		if (!VerifyCodeLogic.verifyCode.equals("")) {
			params.add(new BasicNameValuePair("authCode", VerifyCodeLogic.verifyCode));
		}
		if (!VerifyCodeLogic.cookieToken.equals("")) {
			params.add(new BasicNameValuePair("key", VerifyCodeLogic.cookieToken));
		}
		params.add(new BasicNameValuePair("client", AppConfig.lastRequestUrl));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.login"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// Signed with the client secret saved by client registration.
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
		VerifyCodeLogic.reset();
	}
}
