/*
 * Asks nsp.vfs.getattr for the "update" field of the fixed root "/Netdisk" and passes the result
 * to a SetUpdateAttrRequest. A first success entry with an update array hands that array to
 * sendUpdate. A first entry without the field calls sendUpdate(null). An empty or missing
 * successList calls nothing. Connection errors are only logged.
 */
package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UpdateCheckRequest extends CommonRequest {
	
	SetUpdateAttrRequest updateListener = null;
	
	public UpdateCheckRequest(SetUpdateAttrRequest updateListener, String url) {
		super(url);
		this.updateListener = updateListener;
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {

		if(result.has("successList")){
			JsonArray array = result.getJsonArray("successList");
			if(array.length() > 0){
				// A JsonException while reading the entry is caught here, so the fail-list check
				// below still runs.
				try {
					JsonObject fileattr = array.getJsonObject(0);
					if (fileattr != null && fileattr.has("update")) {
						JsonArray updateArray = fileattr.getJsonArray("update");
						if (updateListener != null) {
							updateListener.sendUpdate(updateArray);
						}
					}else {
						// Also reached when the first entry is null.
						if (updateListener != null) {
							updateListener.sendUpdate(null);
						}
					}
				} catch (JsonException e) {
					e.printStackTrace();
				}
			}
		}

		if(result.has(AppConfig.failListKey)){
			JsonArray failList = result.getJsonArray(AppConfig.failListKey);
			int failListSize = failList.length();
		}
		// Always true, so CommonRequest never sends the raw reply as message 300.
		return true;
	}

	@Override
	protected void buildParams() {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fields","[\"update\"]"));
        params.add(new BasicNameValuePair("files","[\"/Netdisk\"]"));
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
        params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        // nsp_key comes last so that signParams signs only the preceding parameters.
        params.add(new BasicNameValuePair("nsp_key", signParams(
                AppConfig.serverTime, params)));
	}

	@Override
	public void onInfo(int errNo, String msg) {
		// The listener is not told about connection errors, so sendUpdate is never called in that
		// case.
		LogWriter.log("onConnError", "onConnError " + url + msg);
		
	}

}
