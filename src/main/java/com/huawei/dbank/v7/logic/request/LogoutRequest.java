package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ends the session with the given ticket on the login server. The reply is not read.
 */
public final class LogoutRequest extends CommonRequest {

	private final String ticket;

	/**
	 * True also invalidates the ticket on the server, not just this client's use of it.
	 */
	private final boolean invalidate;

	public LogoutRequest(Handler handler, String url, String ticket, boolean invalidate) {
		super(handler, url);
		this.ticket = ticket;
		this.invalidate = invalidate;
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ticket", ticket));
		params.add(new BasicNameValuePair("invalidate", String.valueOf(invalidate)));
	}
}
