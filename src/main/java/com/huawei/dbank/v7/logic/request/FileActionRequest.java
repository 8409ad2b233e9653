package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Moves or copies files (the service name is given by the caller, e.g. "nsp.vfs.movefile"). The
 * reply reaches the handler unparsed as 300, with messageArg in arg1.
 */
public final class FileActionRequest extends CommonRequest {

	private final String service;

	private String files = "";

	private String path = "";

	private boolean keepAttribute = true;

	public FileActionRequest(Handler handler, String url, String service) {
		super(handler, url);
		this.service = service;
	}

	/**
	 * JSON array of the source paths.
	 */
	public void setFiles(String files) {
		this.files = files;
	}

	/**
	 * Target: the new full path when renaming, the target folder when moving or copying.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The moved or copied files leave their attributes behind.
	 */
	public void clearAttribute() {
		keepAttribute = false;
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		return false;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("files", files));
		params.add(new BasicNameValuePair("path", path));
		if (!keepAttribute) {
			params.add(new BasicNameValuePair("keepattr", "false"));
		}
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", service));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
