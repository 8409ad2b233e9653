package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers an account, by mobile number or by email. A mobile registration is answered with 401
 * and a Digest challenge (the password is the code sent by SMS); the same request with the
 * Authorization header built from it then logs the new account in.
 */
public final class RegisterRequest extends CommonRequest {

	private String mobile = null;

	private String account = "";

	private String password = "";

	public RegisterRequest(Handler handler, String url) {
		super(handler, url);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCredentials(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * The challenge goes to the handler as 401, its text in obj.
	 */
	@Override
	public void onHttpResponse(HttpResponse response) {
		Header challenge = response.getLastHeader("WWW-Authenticate");
		sendMessage(401, challenge != null ? challenge.getValue() : "");
	}

	/**
	 * A plain "true" body (the account was created) is sent as 1103; anything else is parsed as
	 * JSON.
	 */
	@Override
	public void onData(byte[] data) {
		try {
			if (new String(data, "UTF-8").trim().equals("true")) {
				sendMessage(1103, "true");
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		super.onData(data);
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		if (result == null || !result.has("nsp_sid") || !result.has("user.uid")) {
			return false;
		}
		// Registered and logged in: the session is stored as LoginRequest stores it.
		AppConfig.uploadTicket = result.getString("nsp_sid");
		AppConfig.uid = result.getString("user.uid");
		AppConfig.loggedIn = true;
		sendMessage(1012, result.toString());
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		if (mobile != null) {
			params.add(new BasicNameValuePair("mobile", mobile));
		}
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("password", password));
		if (!VerifyCodeLogic.verifyCode.equals("")) {
			params.add(new BasicNameValuePair("authCode", VerifyCodeLogic.verifyCode));
		}
		if (!VerifyCodeLogic.cookieToken.equals("")) {
			params.add(new BasicNameValuePair("key", VerifyCodeLogic.cookieToken));
		}
		params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.register"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// No client or session exists yet, so the app secret signs.
		params.add(new BasicNameValuePair("nsp_key", signParams(
				"YOUR_NSP_APP_SECRET", params)));
		VerifyCodeLogic.reset();
	}
}
