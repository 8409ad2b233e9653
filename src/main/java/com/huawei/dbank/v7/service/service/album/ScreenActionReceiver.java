/*
 * Handles screen and NOTHING_TO_BAK broadcasts for AutoBackupAlbumService by reading and replacing
 * the service's backupTask. Screen-on reschedules the timer task if it was cancelled, screen-off
 * starts a fresh album scan when no backup is running, and NOTHING_TO_BAK cancels the task. The
 * registered flag makes repeated register and unregister calls do nothing.
 */
package com.huawei.dbank.v7.service.service.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.ScanManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;

final class ScreenActionReceiver extends BroadcastReceiver {

	final AutoBackupAlbumService service;

	ScreenActionReceiver(AutoBackupAlbumService service) {
		this.service = service;
	}

	String tag = "ScreenActionReceiver";
	/**
	 * Tracks registration so that unregister only calls unregisterReceiver after a matching
	 * register.
	 */
	private boolean registered = false;
	Handler handler = new AlbumHandler(this);

	public final void register(Context context) {
		if (!registered) {
			registered = true;
			// 注册屏幕唤醒时的广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction("NOTHING_TO_BAK");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(this, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, filter);
			}
			Log.i(tag, "----------------------Screen Register--------------------------------");
		}
	}

	public final boolean isRegistered() {
		return registered;
	}

	public final void unregister(Context context) {
		if (registered) {
			registered = false;
			// 取消注册屏幕唤醒时的广播
			context.unregisterReceiver(this);
			Log.i(tag, "----------------------Screen unRegister--------------------------------");
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
			Log.i(tag, "----------------------screen_on--------------------------------");
			// 唤醒后不立即扫描和备份，等自动备份开始
			if (service.backupTask == null) {
				Log.i(tag, "----------------------reSchedule--------------------------------");
				if (service.timer != null) {
					service.backupTask = new BackupTimerTask(
							service);
					service.timer.schedule(service.backupTask, 20000, 60000);
				}

			}

		} else if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {

			// 不在备份时进行扫描
			if (AlbumBackupManager.getInstance().getBackupStatus() == -1) {
				if (ScanManager
						.getInstance().isScanning()) {
					ScanManager.getInstance().cancelTasks();
				}
				ScanManager.getInstance().startScan(
						AppConfig.appContext, handler);
				Log.i(tag, "----------------------screen_off--------------------------------");
			}
		} else if (strAction.equals("NOTHING_TO_BAK")) {
			Log.i(tag, "----------------------nothing 2 bak--------------------------------");
			// 无需备份，停止检测
			if (service.backupTask != null) {
				service.backupTask.cancel();
				service.backupTask = null;
			}
		}
	}
}
