/*
 * Resolves the download URL and size of one file through the nsp.vfs.getattr service, on behalf of
 * a DownloadFileRequest. The file path must be set before the parameters are built. parseResult
 * passes the first success entry to startDownload, and a non-empty fail list goes to onError.
 * Connection errors are forwarded to the same download request.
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

/**
 * 获取下载URL请求
 */
public final class DownloadUrlRequest extends CommonRequest {
	/**
	 * Receives the resolved URL, or the failure callback; every call on it is skipped when it is
	 * null.
	 */
	DownloadFileRequest downloadRequest;

	private String filePath = "";
	
 public DownloadUrlRequest(DownloadFileRequest downloadRequest, String url) {
     super(url);
     this.downloadRequest = downloadRequest;
 }
 public void setFilePath(String filePath){
	 this.filePath = filePath;
 }
 @Override
 protected boolean parseResult(JsonObject result) throws JsonException {
     // Only the first successList entry is used. Spaces and "|" are percent-encoded, so "a b|c"
     // becomes "a%20b%7Cc" before startDownload receives it.
     if( result.has("successList")){
         JsonArray newAppArray = result.getJsonArray("successList");
         LogWriter.log("newAppArray", newAppArray.length()+"");
         if (newAppArray.length() > 0) {
				int i = 0;
				JsonObject json = newAppArray.getJsonObject(i);
				if (json != null) {
					String url = json.getString("url");
					String size = json.getString("size");
					url = url.replaceAll(" ", "%20");
					url = url.replace("|", "%7C");
					if(downloadRequest != null){
						downloadRequest.startDownload(url, size);
					}
				}
         }
     }
     if ( result.has(AppConfig.failListKey)) {
            JsonArray failListArray = result.getJsonArray(AppConfig.failListKey);
            int failListArrayLen = failListArray.length();
            // Any failure entry reports error 9005 through the download request, which clears it.
            if (failListArrayLen != 0 && downloadRequest != null) {
            	downloadRequest.onError(9005,"");
            }
        }
     // Always returns true, so CommonRequest never sends the raw reply as message 300.
     return true;       
}
 @Override
 protected void buildParams() {
     params = new ArrayList<NameValuePair>();
     params.add(new BasicNameValuePair("fields", "[\"size\", \"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));
     params.add(new BasicNameValuePair("files", filePath));
     params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
     params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
     params.add(new BasicNameValuePair("nsp_ts", String
             .valueOf(AppConfig.getElapsedSeconds())));
     // nsp_key goes last, and signParams skips it, so the signature covers the four parameters
     // above in this order, prefixed by the server time.
     params.add(new BasicNameValuePair("nsp_key", signParams(
             AppConfig.serverTime, params)));
 }
@Override
public void onInfo(int errNo, String msg) {
	LogWriter.log("GetFileInfoRequest", "onConnError " + url + msg);
	if (downloadRequest != null) {
		// The download request then reports message 505 and clears itself.
		downloadRequest.onInfo(errNo, msg);
	}
}
}
