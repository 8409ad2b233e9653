/*
 * Reacts to device boot. When the client has been initialised, it copies the saved client values
 * from the "init_client" preferences back into AppConfig. If auto backup is also enabled, it
 * starts AutoBackupAlbumService. Other broadcast actions are ignored.
 */
package com.huawei.dbank.v7.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.util.AppUtil;

public class DbankBootBroadcast extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 系统启动完成后的消息
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Log.i("DbankBootBroadcast", "onReceive " + intent.getAction());
			Log.i("DbankBootBroadcast", "FusionField.Account: "
					+ AppConfig.userAgent);
			boolean isAutoBackupOn = AppUtil.isAutoBackupOn(context);
			// 判断是否已经初始化过
			SharedPreferences isInit = AppConfig.appContext
					.getSharedPreferences("init_client",
							Context.MODE_PRIVATE);
			// An absent or empty "client" value counts as never initialised, and then nothing is
			// restored or started.
			if (null != isInit
					&& !isInit.getString("client", "").equals("")) {

				LogWriter.log("client_init", "client_init");
				AppConfig.lastRequestUrl = isInit.getString("client", "");
				AppConfig.serverTime = isInit.getString("secret", "");
				AppConfig.isScanEnabled = isInit.getBoolean(
						"isopenAlbumNotification",true);
				// The service starts only when both conditions hold; the auto-backup setting was
				// read before the preferences.
				if (isAutoBackupOn) {
					Log.i("DbankBootBroadcast", "启动autobackupservice");
					Intent intent_start = new Intent();
					intent_start.setClass(context,
							AutoBackupAlbumService.class);
					context.startService(intent_start);
				}
			} else {
				Log.i("DbankBootBroadcast", "示例云盘未被初始化，无法启动相册备份");
			}
		}
	}

}
