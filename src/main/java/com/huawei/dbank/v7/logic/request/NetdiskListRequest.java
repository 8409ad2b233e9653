package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists one folder of the netdisk and stores its children with FileDataManager.saveFileList, then
 * sends 1010 with the folder path. Errors carry the folder path too, so 9005 (folder gone) tells
 * the screen which folder to leave. Runs on CommonRequest's task: BufferedTask's pending transfers are cancelled
 * whenever the list loads thumbnails (DirectoryListActivity.loadVisibleThumbnails, e.g. as a pull-to-refresh ends).
 */
public final class NetdiskListRequest extends CommonRequest {

	/**
	 * Folder to list, ending in "/"; "" is the root.
	 */
	public String currentPath = "";

	public NetdiskListRequest(Handler handler, String url) {
		super(handler, url);
	}

	private String folder() {
		return currentPath.equals("") ? "/" : currentPath;
	}

	private static long optLong(JsonObject child, String key) throws JsonException {
		return child.has(key) ? child.getLong(key) : 0L;
	}

	@Override
	protected boolean parseResult(JsonObject result) throws JsonException {
		if (result == null || !result.has("childList")) {
			return false;
		}
		String folder = folder();
		JsonArray children = result.getJsonArray("childList");
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		for (int i = 0; i < children.length(); i++) {
			JsonObject child = children.getJsonObject(i);
			PhotoItem item = new PhotoItem();
			// Names come back bare; paths are stored without a trailing slash, e.g. "/Netdisk/a".
			item.name = child.getString("name");
			item.parentPath = folder;
			item.path = folder + item.name;
			item.isDirectory = "Directory".equals(child.optString("type"));
			item.size = optLong(child, "size");
			item.createTime = child.optString("createTime");
			item.modifyTime = child.optString("modifyTime");
			item.md5 = child.optString("md5");
			item.dirCount = (int) optLong(child, "dirCount");
			item.fileCount = (int) optLong(child, "fileCount");
			item.systemType = (int) optLong(child, "systemType");
			items.add(item);
		}
		FileDataManager.getInstance().saveFileList(items, folder);
		sendMessage(1010, folder);
		return true;
	}

	@Override
	public void onError(int errNo, String msg) {
		sendMessage(errNo, folder());
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fields", "[\"name\", \"type\", \"size\", \"createTime\", \"modifyTime\", \"md5\", \"fileCount\", \"dirCount\", \"systemType\"]"));
		params.add(new BasicNameValuePair("path", folder()));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.lsdir"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
