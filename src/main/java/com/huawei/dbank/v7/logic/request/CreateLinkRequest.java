package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creates a share link for files. The reply, the link id as a JSON string, reaches the handler
 * unparsed as 300 with messageArg in arg1.
 */
public final class CreateLinkRequest extends CommonRequest {

	private String title = "";

	private String password = "";

	private String content = "";

	private boolean storeSwitch = false;

	private String files = "";

	public CreateLinkRequest(Handler handler, String url) {
		super(handler, url);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Access code of the link; "" for none.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Whether receivers may save the files to their own netdisk.
	 */
	public void setStoreSwitch(boolean storeSwitch) {
		this.storeSwitch = storeSwitch;
	}

	/**
	 * JSON array of full paths.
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
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("storeswitch", String.valueOf(storeSwitch)));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.link.createLink"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
