/*
 * Applies a file-attribute response to the cached recent-file rows: each successList item updates
 * the row whose filePath equals its name with md5, times, size and url, and each failList item
 * deletes its row. Handler message 1033 is sent once processing ends, and also when the JSON
 * cannot be read.
 */
package com.huawei.dbank.v7.logic.netdisk;

import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.ResultCallback;
import com.huawei.dbank.v7.service.data.RecentlyFileItemColumns;

/** 
 * 网盘查询文件详细信息回调
 */
final class RecentFileCallback
	implements ResultCallback
{

	private final Handler handler;
	final NetdiskManager manager;

	RecentFileCallback(NetdiskManager manager, Handler handler){
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public void onResult(JsonObject result)
	{
		LogWriter.log("sendRecentlyFileRequest*&&&&&", result.toString());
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
					int index = 0;
					while (index < count) 
					{
						JsonObject item = array.getObject(index);
						ContentValues values = new ContentValues();
						// The item's name is matched against filePath, so it must be the same full
						// path that RecentUploadCallback stored.
						String name = item.getString("name");
						values.put("fileMD5", item.getString("md5"));
						values.put("createTime", item.getString("createTime"));
						values.put("modifyTime", item.getString("modifyTime"));
						values.put("fileSize", item.getString("size"));
						// The url goes into the generic data1 column, which getLocalFiles reads
						// back as cameraModel.
						values.put("data1", item.getString("url"));
						AppConfig.topActivity.getContentResolver().update(RecentlyFileItemColumns.contentUri, values, "filePath = ?", new String[] {
							name
						});
						index++;
					}
				}
			}
			// Checked independently of successList, so one response may both update and delete
			// rows.
			if (result.has(AppConfig.failListKey))
			{
				array = result.getArray(AppConfig.failListKey);
				if (array.length() != 0)
				{
					Log.e("ERROE", "ERROE!!!");
					array = result.getArray(AppConfig.failListKey);
					LogWriter.log("failArray", (new StringBuilder()).append(array.length()).toString());
					int failCount = array.length();
					if (failCount > 0)
					{
						int failIndex = 0;
						while (failIndex < failCount) 
						{
							String failName = array.getObject(failIndex).getString("name");
							// Files the server could not describe are removed from the cache.
							AppConfig.topActivity.getContentResolver().delete(RecentlyFileItemColumns.contentUri, "filePath = ?", new String[] {
								failName
							});
							failIndex++;
						}
					}
				}
			}
			if (handler != null)
				handler.sendEmptyMessage(1033);
		}
		catch (JsonException e)
		{
			// A parse error part way through keeps the rows already updated or deleted and still
			// notifies the handler.
			if (handler != null)
				handler.sendEmptyMessage(1033);
		}
	}

}
