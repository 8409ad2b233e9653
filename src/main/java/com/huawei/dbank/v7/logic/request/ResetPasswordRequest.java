/*
 * Builds a password-reset call from the three public fields, signed with the app secret because no
 * session exists yet. The boolean "result" in the reply picks one of two handler messages.
 */
package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sets a new password for account, proven by code (the current password or a reset code). A reply
 * with "result" true sends 1027; false sends 551 (wrong code).
 */
public final class ResetPasswordRequest extends CommonRequest {

	/**
	 * Public and read only when buildParams runs, so it must be set before the request is
	 * executed.
	 */
	public String account = "";

	public String code = "";

	public String password = "";

	public ResetPasswordRequest(Handler handler, String url) {
		super(handler, url);
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		// A null reply, or one without "result", returns false and sends neither 1027 nor 551.
		if (result == null || !result.has("result")) {
			return false;
		}
		if (result.getBoolean("result")) {
			sendMessage(1027, result.toString());
		} else {
			sendMessage(551, result.toString());
		}
		// Both outcomes count as parsed: a wrong code is still a well-formed reply.
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.resetPassword"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// nsp_key signs the params added above it, so it must stay the last param added.
		params.add(new BasicNameValuePair("nsp_key", signParams(
				"YOUR_NSP_APP_SECRET", params)));
	}
}
