package com.huawei.dbank.v7.logic.request;

import android.content.SharedPreferences;
import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers this installation as a client. The client id and secret are saved in the
 * "init_client" preferences and loaded into AppConfig.lastRequestUrl and serverTime, the names
 * every later request reads them by. The handler then gets messageArg as what, with "true" or
 * "false".
 */
public final class ClientCreateRequest extends CommonRequest {

	public ClientCreateRequest(Handler handler, String url) {
		super(handler, url);
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		if (result == null || !result.has("client") || !result.has("secret")) {
			sendMessage(messageArg, "false");
			return true;
		}
		String client = result.getString("client");
		String secret = result.getString("secret");
		SharedPreferences.Editor editor = AppConfig.appContext.getSharedPreferences("init_client", 0).edit();
		editor.putString("client", client);
		editor.putString("secret", secret);
		editor.commit();
		AppConfig.lastRequestUrl = client;
		AppConfig.serverTime = secret;
		sendMessage(messageArg, "true");
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.initClient"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				"YOUR_NSP_APP_SECRET", params)));
	}
}
