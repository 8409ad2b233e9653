package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creates entries ("nsp.vfs.mkfile"), e.g. a folder given as [{"type":"Directory","name":"/a/b"}].
 * The reply reaches the handler unparsed as 300 with messageArg in arg1.
 */
public final class MakeFileRequest extends CommonRequest {

	private String files = "";

	public MakeFileRequest(Handler handler, String url) {
		super(handler, url);
	}

	/**
	 * JSON array of the entries to create.
	 */
	public void setFileName(String files) {
		this.files = files;
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		return false;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("files", files));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.mkfile"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
