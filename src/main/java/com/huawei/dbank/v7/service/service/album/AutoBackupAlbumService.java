/*
 * Runs automatic photo backup in the background. onCreate fixes the cloud photo folders, schedules
 * BackupTimerTask on the shared timer, and registers AlbumBackupReceiver and ScreenActionReceiver,
 * which both write back into this service's fields. Those receivers update backupStatus and the
 * counters, then call showBackupNotification to redraw the persistent progress notification.
 * onDestroy stops the backup manager, removes the notification and undoes the registrations and
 * scheduling.
 */
package com.huawei.dbank.v7.service.service.album;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.ui.album.AutoBackupAlbumListActivity;
import com.huawei.dbank.v7.ui.login.LocalLoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class AutoBackupAlbumService extends Service {

	private final String logTag = "AutoBackupAlbumService";
	/**
	 * Static so AlbumBackupReceiver can use it; it is set on the first onCreate and kept across
	 * service instances.
	 */
	static NotificationManager notificationManager = null;
	
	/**
	 * Taken from AppConfig at construction; when it is null, no backup task is ever scheduled.
	 */
	Timer timer = AppConfig.heartbeatTimer; // 自动备份的计时器
	
	/**
	 * Shared with ScreenActionReceiver, which cancels it on NOTHING_TO_BAK and reschedules it on
	 * screen-on when it is null.
	 */
	BackupTimerTask backupTask = null; // 自动备份的task
	
	private ScreenActionReceiver screenReceiver = null;// 处理屏幕关闭的
	
	// 相册备份的broadcast
	private BroadcastReceiver albumReceiver = new AlbumBackupReceiver(this);
	private int pendingState = 0;
	
	// 相册备份的状态/进度
	int backupStatus = 0;
	
	int retryCount = 0;// 未用到
	int backedUpCount = 0;// 已经备份的数量
	int successCount = 0;// 成功备份的数量
	
	/**
	 * Builds the notification from backupStatus and the counters: 3 shows the summary, any other
	 * value shows progress, and only 1 adds a ticker text. Every call replaces notification 11.
	 */
	public void showBackupNotification() {

		String tickerTitle = "";
		String contentTitile = "";
		String contentText = "";

		if (backupStatus == 3) {
			tickerTitle = "示例云盘 相册备份 结束";
			contentTitile = "自动备份完成";
			// Example: with successCount 5, the text reports 5 photos backed up.
			contentText = "本次共成功备份" + successCount + "张照片。";
		} else {
			if (backupStatus == 1) {
				tickerTitle = "示例云盘 相册备份 开始";
			}
			contentTitile = "自动备份正在运行";
			contentText = "正在备份第" + backedUpCount + "张照片";
		}
		int icon = com.huawei.dbank.v7.R.drawable.icon_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = icon;
		notification.when = when;
		notification.tickerText = tickerTitle;

		final Context context = this.getApplicationContext();

		RemoteViews contentView = new RemoteViews(getPackageName(),
				com.huawei.dbank.v7.R.layout.nf_album_backup);

		contentView.setImageViewResource(
				com.huawei.dbank.v7.R.id.status_icon, com.huawei.dbank.v7.R.drawable.dbank_logo);
		contentView.setTextViewText(
				com.huawei.dbank.v7.R.id.status_title, contentTitile);
		contentView.setTextViewText(
				com.huawei.dbank.v7.R.id.status_content, contentText);
		final SimpleDateFormat timeFormat = new SimpleDateFormat(
				"HH:mm");
		contentView.setTextViewText(
				com.huawei.dbank.v7.R.id.status_time,
				timeFormat.format(new Date(System.currentTimeMillis())));

		notification.contentView = contentView;

		// A finished run gets an intent with no target. Otherwise the tap leads to the list
		// screen, or to the login screen with isBackup true when a local password is set and
		// either no activity is open or the only pending one is the login screen.
		Intent intent;
		final boolean isBackupFinished = (backupStatus == 3);
		if (isBackupFinished) {
			intent = new Intent();
		} else {
			boolean needLogin = false;
			if (AppUtil.isLocalPasswordOn()) {
				if ((DBankApplication.getInstance().activities != null && DBankApplication
						.getInstance().activities.size() != 0)
						|| (DBankApplication.getInstance().pendingActivities != null && DBankApplication
								.getInstance().pendingActivities.size() != 0)) {
					needLogin = false;
				} else {
					// 操作栈为空,进行登录验证
					needLogin = true;
				}
				if (DBankApplication.getInstance().pendingActivities != null
						&& DBankApplication.getInstance().pendingActivities
								.size() == 1
						&& DBankApplication.getInstance().pendingActivities
								.get(0) instanceof LocalLoginActivity) {
					// 操作栈内只有LocalLoginActivity,进行登录验证
					needLogin = true;
				}
			}
			if (needLogin) {
				intent = new Intent(this, LocalLoginActivity.class);
				intent.putExtra(
						"isBackup",
						true);
			} else
				intent = new Intent(this,
						AutoBackupAlbumListActivity.class);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0x4000000);
		// Ongoing and no-clear, so the user cannot swipe it away; only cancel(11) or a replacement
		// removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		notification.contentIntent = contentIntent;
		notificationManager.notify(11, notification);

		// A finished summary hands follow-up work to DelayedCancelTask on its own thread.
		if (backupStatus == 3) {
			// 自动备份完成，启动延迟处理的线程
			Thread delayCancelTaskThread = new Thread(new DelayedCancelTask(
					this));
			delayCancelTaskThread.start();
		}

	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		Log.i(this.logTag, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(this.logTag, "onCreate");
		super.onCreate();

		// The guard keeps repeated onCreate calls from registering the screen receiver twice.
		if (screenReceiver == null) {
			screenReceiver = new ScreenActionReceiver(this);
		}

		if (!screenReceiver.isRegistered()) {
			screenReceiver.register(this);
		}

		if (AppConfig.appContext == null)
			AppConfig.appContext = getApplicationContext();

		AppConfig.pendingUploadPath = AppUtil
				.getDeviceInfo();

		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The model name is appended only while the folder still equals the default, so a second
		// onCreate does not add it twice; for example, model X gives "/Netdisk/照片/X/".
		if (AppConfig.netdiskPhotoDirectory
				.equals("/Netdisk/照片/")) {
			AppConfig.netdiskPhotoDirectory = "/Netdisk/照片/"
					+ Build.MODEL + "/";
		}
		if (AppConfig.netdiskFilePhotoDirectory
				.equals(AppConfig.netdiskPhotoBackupDirectory)) {
			AppConfig.netdiskFilePhotoDirectory += Build.MODEL
					+ "/";
		}
		AlbumBackupManager.getInstance();
		// First run 20 s after creation, then every 60 s.
		if (timer != null) {
			backupTask = new BackupTimerTask(this);
			timer.schedule(backupTask, 20000, 60000);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.zet.action.albumbackupbroadcast");
		filter.addAction("com.huawei.dbank.imageBackupStart");
		filter.addAction("com.huawei.dbank.imageBackupFinish");
		filter.addAction("com.huawei.dbank.albumBackupAllFinish");
		filter.addAction("com.huawei.dbank.netdiskfull");
		filter.addAction("com.huawei.dbank.showToast");
		// From API 33, the receiver must state whether it is exported; here it is kept private to
		// this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(albumReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(albumReceiver, filter);
		}

	}

	@Override
	public void onDestroy() {
		Log.i(this.logTag, "onDestroy");
		super.onDestroy();

		// Stops the running backup, then removes notification 11 and undoes what onCreate set up.
		AlbumBackupManager.getInstance().stopBackup();

		notificationManager.cancel(11);

		if (screenReceiver != null && screenReceiver.isRegistered()) {
			screenReceiver.unregister(this);
		}

		if (backupTask != null) {
			backupTask.cancel();
			backupTask = null;
		}
		this.unregisterReceiver(albumReceiver);
	}

	@Override
	public void onLowMemory() {
		Log.i("AblumService OnLowMemroy", "onlowmemory is invoked!!!!!!!!");
		// Stops the current backup but leaves the service and its timer running, so the next timer
		// run may trigger it again.
		AlbumBackupManager.getInstance().stopBackup();
	}

	@Override
	public void onStart(Intent paramIntent, int paramInt) {
		Log.i(this.logTag, "onStart");
	}

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		Log.i(this.logTag, "onStartCommand");
		return 1;
	}

}
