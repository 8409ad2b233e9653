package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the client to the statistics page; the device itself travels in the DI header. Mode 0
 * is sent once the client has been registered, mode 1 by DeviceManager.reportDevice. The reply is
 * not read.
 */
public final class ClientConfigRequest extends CommonRequest {

	private int mode = 0;

	public ClientConfigRequest(String url) {
		super(url);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client", AppConfig.lastRequestUrl));
		params.add(new BasicNameValuePair("mode", String.valueOf(mode)));
		params.add(new BasicNameValuePair("version", String.valueOf(AppConfig.versionName)));
	}
}
