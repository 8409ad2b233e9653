/*
 * Sends the session-signed daily sign-in call and passes the whole parsed reply object to the
 * handler, not its text.
 */
package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Daily sign-in. The parsed reply ({"retcode":0|1,"space":MB}) reaches the handler as 100 with the
 * JsonObject in obj and messageArg in arg1.
 */
public final class SignInRequest extends CommonRequest {

	public SignInRequest(Handler handler, String url) {
		super(handler, url);
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		if (result == null) {
			return false;
		}
		// With no handler the reply is dropped, but it still counts as parsed.
		if (handler != null) {
			// messageArg goes in arg1 so the receiver can match the reply to the request that sent
			// it; arg2 is always 0.
			handler.sendMessage(handler.obtainMessage(100, messageArg, 0, result));
		}
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.user.signin"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// The key covers every param added above, so it must be added last.
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
