/*
 * Looks up one file's URL through nsp.vfs.getattr and posts it to the handler as message 5555. The
 * caller sets filePath, then the request builds signed parameters. The JSON reply is parsed by
 * CommonRequest and handed to parseResult.
 */
package com.huawei.dbank.v7.logic.request;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取文件信息
 */
public final class FileInfoRequest extends CommonRequest {

	/**
	 * Sent unchanged as the "files" parameter, so it must already be in the form the service
	 * expects.
	 */
	private String filePath = "";
	
    public FileInfoRequest(Handler handler, String url) {
        super(handler, url);
    }
    public void setFilePath(String filePath){
    	this.filePath = filePath;
    }
    @Override
    protected boolean parseResult(JsonObject result) throws JsonException {
    	if (result.has("successList")) {
            JsonArray newAppArray = result.getJsonArray("successList");
            LogWriter.log("newAppArray", newAppArray.length()+"");
            // Only the first entry is read, and its URL gets spaces and "|" percent-encoded, as in
            // DownloadUrlRequest.
            if (newAppArray.length() > 0) {
				int i = 0;
				JsonObject json = newAppArray.getJsonObject(i);
				if (json != null) {
					String url = json.getString("url");
					url = url.replaceAll(" ", "%20");
					url = url.replace("|", "%7C");
					Message msg = new Message();
					msg.obj = url;
					msg.what = 5555;
					// Needs a non-null handler, since it is used without a check.
					handler.sendMessage(msg);
				}
            }
        }
        if (result.has(AppConfig.failListKey)) {
            JsonArray failListArray = result.getJsonArray(AppConfig.failListKey);
            int failListArrayLen = failListArray.length();
        }
        // Always true, so the raw reply is never re-sent as message 300.
        return true;       
    }
    @Override
    protected void buildParams() {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fields", "[\"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));
        params.add(new BasicNameValuePair("files", filePath));
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
        params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        // nsp_key is added last and excluded from the signed string by signParams.
        params.add(new BasicNameValuePair("nsp_key", signParams(
                AppConfig.serverTime, params)));
    }

	@Override
	public void onInfo(int errNo, String msg) {
		LogWriter.log("GetFileInfoRequest", "onConnError " + url + msg);
		super.onInfo(errNo, msg);
	}

}
