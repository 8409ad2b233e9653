/*
 * Builds a signed form from the paths and attribute names set before execute(), and passes a
 * non-null parsed reply to the callback given at construction. Both lists default to "", so a list
 * that was never set is sent empty.
 */
package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads attributes of files ("nsp.vfs.getattr") and hands the parsed reply to a ResultCallback.
 */
public final class FileAttrRequest extends CommonRequest {

	private final ResultCallback callback;

	private String filePaths = "";

	private String fields = "";

	public FileAttrRequest(String url, ResultCallback callback) {
		super(url);
		this.callback = callback;
	}

	/**
	 * JSON array of full paths.
	 */
	public void setFilePaths(String filePaths) {
		this.filePaths = filePaths;
	}

	/**
	 * JSON array of attribute names.
	 */
	public void setFields(String fields) {
		this.fields = fields;
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		if (result == null) {
			return false;
		}
		// callback must not be null: it is called without a check whenever the reply parsed to an
		// object.
		callback.onResult(result);
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fields", fields));
		params.add(new BasicNameValuePair("files", filePaths));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// nsp_key goes last because its signature covers every pair already in params, so a new
		// pair must be added above this line.
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
