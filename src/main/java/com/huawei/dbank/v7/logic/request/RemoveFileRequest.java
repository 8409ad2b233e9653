package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Deletes a file or folder ("nsp.vfs.rmfile"). The reply reaches the handler unparsed as 300 with
 * messageArg in arg1; its successList names the deleted full paths.
 */
public final class RemoveFileRequest extends CommonRequest {

	private String files = "[]";

	public RemoveFileRequest(String url) {
		super(url);
	}

	/**
	 * JSON array of the full paths to delete, as the callers build it.
	 */
	public void setFiles(String files) {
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
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.rmfile"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
