package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Changes attributes of the logged-in user, e.g. {"password":"..."}. The handler gets messageArg
 * as what, with "true" when the reply's "result" is true and "false" otherwise.
 */
public final class UpdateAttributesRequest extends CommonRequest {

	private String attributes = "{}";

	public UpdateAttributesRequest(Handler handler, String url) {
		super(handler, url);
	}

	/**
	 * JSON object of attribute names and new values.
	 */
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		boolean done = result != null && result.has("result") && result.getBoolean("result");
		sendMessage(messageArg, String.valueOf(done));
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("attributes", attributes));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.user.setattr"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
