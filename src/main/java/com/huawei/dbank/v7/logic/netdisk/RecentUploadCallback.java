/*
 * Rebuilds the recent-file cache from a recent-uploads response and then requests details for
 * those files. Only the first successList element's update array is used, and each entry becomes a
 * row with upload time, path, source, ip, derived extension, file name and an image flag.
 * queryFileInfo is issued for the collected paths, then the cache is emptied and refilled in one
 * bulk insert.
 */
package com.huawei.dbank.v7.logic.netdisk;

import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.ResultCallback;
import com.huawei.dbank.v7.service.data.RecentlyFileItemColumns;
import com.huawei.dbank.v7.util.AppUtil;

/** 
 * 网盘查询最近上传的文件回调
 */
final class RecentUploadCallback implements ResultCallback
{
	private final Handler handler;
	final NetdiskManager manager;

	RecentUploadCallback(NetdiskManager manager, Handler handler){
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onResult(JsonObject result)
	{
		LogWriter.log("sendRecentlyUploadRequest***", result.toString());
		try
		{
			JsonArray array;
			if (result.has("successList"))
			{
				array = result.getArray("successList");
				LogWriter.log("newAppArray", (new StringBuilder()).append(array.length()).toString());
				int count = array.length();
				if (count > 0)
				{
					// Only element 0 is read; NetdiskManager asks for the single /Netdisk folder.
					JsonObject first = array.getObject(0);
					if (first != null)
					{
						JsonArray updates = first.getArray("update");
						int updateCount = updates.length();
						// An empty update list leaves the existing cache untouched and sends no
						// message.
						if (updateCount != 0)
						{
							JsonObject item;
							ContentValues values;
							long uploadTime;
							String path;
							String source;
							String ip;
							String fileType;
							String fileName;
							ContentValues[] valuesArray;
							JsonArray paths = new JsonArray();
							int size = updates.length();
							valuesArray = new ContentValues[size];
							for (int index = 0; index < updates.length(); index++)
							{
								item = updates.getObject(index);
								values = new ContentValues();
								uploadTime = item.getLong("utime");
								path = item.getString("path");
								source = item.getString("source");
								// ip defaults to an empty string when the entry has none.
								ip = "";
								if (item.has("ip"))
									ip = item.getString("ip");
								values.put("uploadTime", Long.valueOf(uploadTime));
								values.put("filePath", path);
								values.put("source", source);
								values.put("ip", ip);
								// 扩展名，没有'.'时使用默认值
								fileType = path.substring(path.lastIndexOf(46) + 1);
								if (path.lastIndexOf(46) == -1)
									fileType = AppConfig.unknownValue;
								values.put("filetype", fileType);
								// "/Netdisk/a.JPG" gives "a.JPG".
								fileName = path.substring(path.lastIndexOf("/") + 1);
								values.put("fileName", fileName);
								values.put("isPhotoSupport", Boolean.valueOf(AppUtil.isImageFile(fileType)));
								valuesArray[index] = values;
								paths.add(path);
							}

							// RecentFileCallback updates rows by filePath, so its results only
							// land on rows created by the bulk insert below.
							manager.queryFileInfo(handler, paths);
							// A delete with no selection clears every cached row, so the cache
							// holds only this response's entries.
							AppConfig.topActivity.getContentResolver().delete(RecentlyFileItemColumns.contentUri, null, null);
							AppConfig.topActivity.getContentResolver().bulkInsert(RecentlyFileItemColumns.contentUri, valuesArray);
						}
					}
				}
			}
			if (result.has(AppConfig.failListKey))
			{
				array = result.getArray(AppConfig.failListKey);
				if (array.length() != 0)
				{
					Log.e("ERROE", "ERROE!!!");
					// Failures report 1033, the same message RecentFileCallback sends when it
					// finishes.
					handler.sendEmptyMessage(1033);
				}
			}
		}
		catch (JsonException e)
		{
			handler.sendEmptyMessage(1033);
		}
	}
}
