/*
 * Builds and posts upload notifications: an ongoing progress entry under id 95, a start notice,
 * and result or quota notices under AppConfig.requestCode. The result and quota paths remove the
 * progress entry and hand their notice to a NotificationCanceller thread, which clears it five
 * seconds later. Text comes from FileInfo fields and from FileManager's progress and failed list.
 * AppConfig.appContext must be set before first use, because the constructor reads it.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.upload.UploadManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class UploadNotifier {
	private static UploadNotifier instance;
	private Context context;
	NotificationManager notificationManager;

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static UploadNotifier getInstance() {
		if (instance == null)
			instance = new UploadNotifier();
		return instance;
	}

	/**
	 * A null AppConfig.appContext makes the getSystemService call below throw here.
	 */
	public UploadNotifier() {
		context = AppConfig.appContext;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public final void showProgress(FileInfo fileinfo) {
		long l = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = R.drawable.dbank_notification_logo;
		notification.when = l;
		RemoteViews remoteviews = new RemoteViews(context.getPackageName(),
				R.layout.upload_progress_expand_layout);
		// Items whose name equals the empty string post nothing.
		if (!"".equals(fileinfo.name)) {
			long l1;
			// Percent is modifiedTime times 100 over size, so 250 of 1000 gives 25. A zero size
			// counts as 100, which avoids dividing by zero.
			if (fileinfo.size == 0L)
				l1 = 100L;
			else
				l1 = (fileinfo.modifiedTime * 100L) / fileinfo.size;
			remoteviews.setTextViewText(R.id.smallmessage_progress, "正在上传("
					+ l1 + "%)");
			remoteviews
					.setProgressBar(R.id.progress_progress, 100, (int) l1, false);
			// The title is formatted from the top activity's resources with FileManager's
			// progress, so AppConfig.topActivity must be non-null here.
			remoteviews.setTextViewText(
					R.id.ProTitle,
					AppConfig.topActivity.getString(
							R.string.upload_progress_text,
							new Object[] { Integer.valueOf(FileManager
									.getInstance().getProgress()) }));
			notification.contentView = remoteviews;
			Intent intent = new Intent(context, UploadManagerActivity.class);
			PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE);
			// The ongoing flag keeps the entry from being dismissed, and posting again under id 95
			// updates it in place.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentIntent = pendingintent;
			notificationManager.notify(95, notification);
		}
	}

	public final void showStartNotification() {
		long l = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = 2130837649;
		notification.when = l;
		notification.tickerText = "示例云 上传开始";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, UploadManagerActivity.class);
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(context, "示例云上传开始", "", pendingintent);
		// The notice is cancelled right after it is posted, under the same id.
		notificationManager.notify(AppConfig.requestCode, notification);
		notificationManager.cancel(AppConfig.requestCode);
	}

	public final void showResultNotification() {
		ArrayList arraylist = FileManager.getInstance().getFailed();
		if (arraylist.size() != 0) {
			int i = 0;
			int j = 0;
			// j counts items with status 2 and i counts all others; together the two counts choose
			// the title and message text.
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
				FileInfo fileinfo = (FileInfo) iterator.next();
				if (fileinfo.status == 2)
					j++;
				else
					i++;
			}

			String s1;
			String s2;
			if (j + i == 1) {
				s1 = ((FileInfo) arraylist.get(0)).name;
				// Keeps only the part after the last slash, so "dir/a.jpg" gives "a.jpg". With no
				// slash, lastIndexOf gives -1 and the whole name stays.
				s1 = s1.substring(1 + s1.lastIndexOf("/"), s1.length());
				if (j > 0)
					s2 = "文件上传成功";
				else
					s2 = "文件上传失败";
			} else {
				s1 = "示例云";
				s2 = "";
				if (j > 0)
					s2 = (new StringBuilder(String.valueOf(s2))).append(
							String.valueOf(j)).append("个文件上传成功").toString();
				// The separator is added only when both counts are non-zero, so j=2 and i=1 joins
				// the two parts with ", ".
				if (i > 0)
					s2 = (new StringBuilder(String.valueOf(s2))).append(j > 0 ? ", " : "")
							.append(String.valueOf(i)).append("个文件上传失败")
							.toString();
			}
			Notification notification = new Notification();
			long l = System.currentTimeMillis();
			notification.icon = 2130837649;
			notification.when = l;
			notification.tickerText = s2;
			RemoteViews remoteviews = new RemoteViews(context.getPackageName(),
					R.layout.upload_result_layout);
			remoteviews.setImageViewResource(R.id.upload_resut_logo,
					R.drawable.dbank_notification_logo);
			remoteviews.setTextViewText(R.id.upload_result_title, s1);
			remoteviews.setTextViewText(R.id.upload_result_info, s2);
			notification.contentView = remoteviews;
			Intent intent = new Intent(context, UploadManagerActivity.class);
			PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = pendingintent;
			notificationManager.notify(AppConfig.requestCode, notification);
			// Removes the ongoing progress entry now that a result is shown.
			notificationManager.cancel(95);
			// The result notice is cleared five seconds later on a separate thread, so this call
			// does not block.
			NotificationCanceller notificationcanceller = new NotificationCanceller(
					this);
			notificationcanceller.setNotificationId(AppConfig.requestCode);
			(new Thread(notificationcanceller)).start();
		} else {
			// With no items, only the ongoing progress entry is removed.
			notificationManager.cancel(95);
		}
	}

	/**
	 * Posts a fixed quota notice, then clears the progress entry and schedules the delayed cancel,
	 * as the result path does.
	 */
	public final void showQuotaExceeded() {
		Notification notification = new Notification();
		long l = System.currentTimeMillis();
		notification.icon = 2130837649;
		notification.when = l;
		notification.tickerText = "\u5BB9\u91CF\u5DF2\u6EE1\uFF0C\u8BF7\u5347\u7EA7vip";
		RemoteViews remoteviews = new RemoteViews(context.getPackageName(),
				R.layout.upload_result_layout);
		remoteviews.setImageViewResource(R.id.upload_resut_logo,
				R.drawable.dbank_notification_logo);
		remoteviews.setTextViewText(R.id.upload_result_title, "\u793A\u4F8B\u4E91");
		remoteviews.setTextViewText(R.id.upload_result_info,
				"\u5BB9\u91CF\u5DF2\u6EE1\uFF0C\u8BF7\u5347\u7EA7vip");
		notification.contentView = remoteviews;
		Intent intent = new Intent(context, UploadManagerActivity.class);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(AppConfig.requestCode, notification);
		notificationManager.cancel(95);
		NotificationCanceller notificationcanceller = new NotificationCanceller(
				this);
		notificationcanceller.setNotificationId(AppConfig.requestCode);
		(new Thread(notificationcanceller)).start();
	}
}
