/*
 * Keeps the recently uploaded net-disk file list: getLocalFiles reads the cached rows from the
 * RecentlyFileItemColumns provider, while queryRecentUploads starts a FileAttrRequest whose
 * RecentUploadCallback rewrites that cache and then calls queryFileInfo, whose RecentFileCallback
 * fills in size, md5 and times. The single request field holds whichever request was started last.
 */
package com.huawei.dbank.v7.logic.netdisk;

import android.database.Cursor;
import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoDetailItem;
import com.huawei.dbank.v7.logic.request.FileAttrRequest;
import com.huawei.dbank.v7.service.data.RecentlyFileItemColumns;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;

/**
 * 
 * 网盘管理
 * 
 */

public final class NetdiskManager {

	private static NetdiskManager instance;
	private FileAttrRequest request;

	private NetdiskManager() {

	}

	public static NetdiskManager getInstance() {
		if (instance == null) {
			instance = new NetdiskManager();
		}
		return instance;
	}

	/**
	 * 获取本机保存的最近上传的文件
	 * 
	 * @return ArrayList<PhotoDetailItem>
	 */
	public static ArrayList<PhotoDetailItem> getLocalFiles() {

		ArrayList<PhotoDetailItem> recentlyList = new ArrayList<PhotoDetailItem>();

		// Uses the content resolver of AppConfig.topActivity, so that field must be set before
		// this is called.
		Cursor cursor = AppConfig.topActivity.getContentResolver().query(
				RecentlyFileItemColumns.contentUri, null, null, null, null);

		try {
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				PhotoDetailItem one = new PhotoDetailItem();
				one.name = cursor.getString(cursor
						.getColumnIndex("fileName"));
				String path = cursor.getString(cursor
						.getColumnIndex("filePath"));
				one.path = path;
				// parentPath keeps the trailing slash: "/Netdisk/a.jpg" gives "/Netdisk/", and a
				// path with no slash gives an empty string.
				int index = path.lastIndexOf("/");
				one.parentPath = path.substring(0, index + 1);
				one.size = cursor.getLong(cursor
						.getColumnIndex("fileSize"));
				// 大小为0时使用默认值100
				if (one.size == 0) {
					one.size = 100;
				}
				one.md5 = cursor.getString(cursor
						.getColumnIndex("fileMD5"));
				one.fileType = cursor.getString(cursor
						.getColumnIndex("filetype"));
				one.fileTypeCode = AppUtil.getFileTypeCode(one.fileType);
				one.dateTaken = cursor.getLong(cursor
						.getColumnIndex("uploadTime"));
				one.location = cursor.getString(cursor
						.getColumnIndex("source"));
				one.cameraModel = cursor.getString(cursor
						.getColumnIndex("data1"));
				recentlyList.add(one);
			} while (cursor.moveToNext());
		}
		} finally {
			// The finally block closes the cursor even if mapping a row throws.
			if (null != cursor) {
				cursor.close();
			}
		}
		return recentlyList;
	}

	/**
	 * 网盘查询最近上传的文件
	 * 
	 * @param handler
	 *            消息传递
	 */
	public void queryRecentUploads(Handler handler) {
		// Cancels whichever request was started last before replacing it.
		if (request != null) {
			request.cancel();
		}
		request = new FileAttrRequest("https://api.netdisk.example/rest.php",
				new RecentUploadCallback(this, handler));
		// Asks for the update field of the /Netdisk folder.
		request.setFilePaths("[\"/Netdisk\"]");
		request.setFields("[\"update\"]");
		request.setHandler(handler);
		request.execute();
	}

	/**
	 * 网盘查询文件详细信息
	 * 
	 * @param handler
	 *            消息传递
	 * @param paths
	 *            需要查询的文件路径
	 */
	public void queryFileInfo(Handler handler, JsonArray paths) {
		// Replaces the stored request without cancelling it; when called from
		// RecentUploadCallback, the replaced request is the one whose result is being handled.
		request = new FileAttrRequest("https://api.netdisk.example/rest.php",
				new RecentFileCallback(this, handler));
		request.setFilePaths(paths.toString());
		request.setFields("[\"size\", \"createTime\", \"modifyTime\", "
				+ "\"fileCount\", \"dirCount\", \"md5\"]");
		request.setHandler(handler);
		request.execute();
	}
}
