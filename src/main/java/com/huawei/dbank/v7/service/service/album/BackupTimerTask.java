/*
 * Timer job that AutoBackupAlbumService runs every 60 seconds. When the network allows backup, it
 * makes sure the app is logged in, restoring saved client values and retrying login if needed. It
 * then asks AlbumBackupManager to trigger an automatic backup. Any failure ends the run until the
 * next tick.
 */
package com.huawei.dbank.v7.service.service.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.LoginRequest;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;

import java.util.TimerTask;

public final class BackupTimerTask extends TimerTask {

	public BackupTimerTask(AutoBackupAlbumService service) { 
		this.service = service;
	}

	// 定时任务
	// 如果已经登录，直接发起相册备份
	// 如果没有登录，进行自动登录，然后再发起相册备份
	// 网络条件不满足的，不进行备份
	final AutoBackupAlbumService service;

	@Override
	public final void run() {
		AlbumBackupManager
				.getInstance();

		if (AlbumBackupManager
				.canBackupOnNetwork()) {
			if (!AppConfig.loggedIn) {
				Log.i("AutoBackupAlbumService", "AutoBackUpTask：未登录，进行自动登录");
				LoginRequest loginRequest = new LoginRequest();
				// Missing client data is reloaded from the same preferences the boot receiver
				// reads; without a saved client the run ends.
				if (AppConfig.lastRequestUrl == null
						|| AppConfig.lastRequestUrl
								.equalsIgnoreCase("")) {
					LogWriter.log("AutoBackUpTask",
							"设备数据丢失，重新初始化");
					SharedPreferences isInit = AppConfig.appContext
							.getSharedPreferences(
									"init_client",
									Context.MODE_PRIVATE);
					if (isInit != null
							&& !isInit.getString("client", "")
									.equals("")) {
						AppConfig.lastRequestUrl = isInit.getString(
								"client", "");
						AppConfig.serverTime = isInit.getString(
								"secret", "");
					} else {
						LogWriter.log("AutoBackUpTask",
								"设备未向服务器注册，退出");
						return;
					}
				}

				boolean isAutoLoginExecuted = loginRequest.login();

				int cnt = 0;
				// Up to 3 retries 500 ms apart, so at most 4 attempts; isCancelled is cleared
				// before each retry.
				while (!isAutoLoginExecuted && cnt < 3) {
					AppConfig.isCancelled = false;
					Log.e("AutoBackupAlbumService",
							"AutoBackUpTask：自动登录失败 cnt=" + cnt);

					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					isAutoLoginExecuted = loginRequest.login();

					++cnt;
				}

				if (!isAutoLoginExecuted) {
					Log.e("AutoBackupAlbumService", "AutoBackUpTask：自动登录失败");
					return;
				}
			}

			// Reached only when already logged in or when login succeeded.
			AlbumBackupManager.getInstance().triggerAutoBackup();
		}

	}
}
