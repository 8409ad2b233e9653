/*
 * Receives backup progress broadcasts for AutoBackupAlbumService and turns them into notification
 * updates. It writes the service's backupStatus and counters directly, then calls
 * showBackupNotification. Statuses 0 and 3 are treated as idle, so a new image start after either
 * begins a fresh count. A full cloud disk stops the backup manager and the service, and posts a
 * separate auto-cancelling notification under id 12.
 */
package com.huawei.dbank.v7.service.service.album;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.album.AutoBackupAlbumListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AlbumBackupReceiver extends BroadcastReceiver {
	AlbumBackupReceiver(AutoBackupAlbumService service){
		this.service = service;		
	}
	
	final AutoBackupAlbumService service;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if ("cn.zet.action.albumbackupbroadcast"
				.equals(intentAction)) {
			intent.getStringExtra("msg");

		} else if ("cn.zet.action.albumbackupbroadcaststartbk"
				.equals(intentAction)) {
			// Status is 1 only during the call so the notification gets the start ticker, then 2
			// so later updates show no ticker.
			service.backupStatus = 1;
			service.showBackupNotification();
			service.backupStatus = 2;
		} else if ("cn.zet.action.albumbackupbroadcastfinishbk"
				.equals(intentAction)) {
			service.backupStatus = 3;
			service.showBackupNotification();
		} else if ("com.huawei.dbank.imageBackupStart"
				.equals(intentAction)) {
			// Example: after a finished run (status 3), the next start resets both counts, then
			// the increment below makes backedUpCount 1, so the notification reads photo 1.
			if (service.backupStatus == 0 || service.backupStatus == 3) {
				service.backedUpCount = 0;
				service.successCount = 0;
				service.backupStatus = 1;
				Log.i("AutoBackupAlbumService",
						"albumBackupReceiver:IMAGE_BACKUP_START backupStatus="
								+ service.backupStatus);
			}
			service.backedUpCount++;
			service.showBackupNotification();
			service.backupStatus = 2;
		} else if ("com.huawei.dbank.imageBackupFinish"
				.equals(intentAction)) {
			// Counts successes for the final summary and clears any disk-full notification (id
			// 12).
			service.successCount++;
			AutoBackupAlbumService.notificationManager.cancel(12);
		} else if ("com.huawei.dbank.albumBackupAllFinish"
				.equals(intentAction)) {
			// A finish with no recorded start changes nothing and shows no notification.
			if ((service.backupStatus == 0)
					|| (service.backupStatus == 3)) {
				Log.i("AutoBackupAlbumService",
						"albumBackupReceiver:ALBUM_BACKUP_ALLFINISH "
								+ "if((backupStatus == BACKUP_STATUS_NONE) || (backupStatus == BACKUP_STATUS_FINISHED)) 没有开始的结束");
			} else {

				// Status 3 is set before the call so the summary with successCount is shown and
				// the delayed cancel thread starts; the counters and status then reset to 0 for
				// the next run.
				service.backupStatus = 3;
				service.retryCount = 0;
				service.showBackupNotification();
				Log.i("AutoBackupAlbumService",
						"albumBackupReceiver:ALBUM_BACKUP_ALLFINISH ");

				service.backedUpCount = 0;
				service.successCount = 0;
				service.backupStatus = 0;
			}

		} else if ("com.huawei.dbank.netdiskfull"
				.equals(intentAction)) {
			Log.i("AutoBackupAlbumService", "FusionField.NETDISK_FULL 网盘已经满");
			// The toast appears only when the backup list screen is on top and active; the
			// notification below is posted regardless.
			if ((AppConfig.topActivity instanceof AutoBackupAlbumListActivity)) {
				if (((DBankActivity) AppConfig.topActivity).active)
					Toast.makeText(AppConfig.appContext,
							"网盘容量不足，请升级vip扩容",
							Toast.LENGTH_LONG).show();
			}
			// Stops the manager first and then the service; the service's onDestroy also stops the
			// manager and cancels progress notification 11.
			AlbumBackupManager.getInstance().stopBackup();

			Intent intent2 = new Intent();
			intent2.setClass(context, AutoBackupAlbumService.class);
			context.stopService(intent2);

			int icon = com.huawei.dbank.v7.R.drawable.dbank_logo;
			long when = System.currentTimeMillis();

			Notification notification = new Notification();
			notification.icon = icon;
			notification.when = when;
			notification.tickerText = "网盘容量不足，请升级vip扩容";

			service.getApplicationContext();
			RemoteViews contentView = new RemoteViews(
					service.getPackageName(),
					com.huawei.dbank.v7.R.layout.nf_album_backup);
			contentView.setImageViewResource(
					com.huawei.dbank.v7.R.id.status_icon, icon);
			contentView.setTextViewText(
					com.huawei.dbank.v7.R.id.status_title, "网盘容量不足");
			String contentText = "请升级vip扩容";
			contentView.setTextViewText(
					com.huawei.dbank.v7.R.id.status_content, contentText);

			SimpleDateFormat timeFormat = new SimpleDateFormat(
					"HH:mm");
			String timeStr = timeFormat
					.format(new Date(System.currentTimeMillis()));
			contentView.setTextViewText(
					com.huawei.dbank.v7.R.id.status_time, timeStr);

			notification.contentView = contentView;
			Uri uri = Uri.parse("http://vip.example");
			// Tapping opens the URI in a viewer, and auto cancel removes the notification after
			// the tap.
			PendingIntent contentIntent = PendingIntent.getActivity(
					service, 0, new Intent(Intent.ACTION_VIEW, uri),
					0x4000000);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;
			AutoBackupAlbumService.notificationManager.notify(12,
					notification);
		} else if ("com.huawei.dbank.showToast".equals(intentAction)) {
			// Shows the "msg" extra only under the same top-activity condition as the disk-full
			// toast.
			if ((AppConfig.topActivity instanceof AutoBackupAlbumListActivity)) {
				if (((DBankActivity) AppConfig.topActivity).active) {
					String showMsg = intent.getStringExtra("msg");

					Log.i("AutoBackupAlbumService", "FusionField.SHOW_TOAST "
							+ showMsg);

					Toast.makeText(context, showMsg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
