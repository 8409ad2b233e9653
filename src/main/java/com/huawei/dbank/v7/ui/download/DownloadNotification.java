/*
 * Builds and updates one status-bar progress notification per instance, keyed by the id given to
 * the constructor. show creates a fresh Notification with a custom progress layout at 0% and posts
 * it. updateProgress reposts it with a new value, while updateStatusText and setTitle only edit
 * the stored view, so their changes appear at the next post. The Context and NotificationManager
 * are static, so all instances share those from the first constructor call.
 */
package com.huawei.dbank.v7.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

/**
 * 下载显示的通知
 *
 */
public final class DownloadNotification {
	private String fileName;
	private Notification notification;
	private int notificationId = 6666;
	/**
	 * Static and set only while still null, so a later instance built with another Context keeps
	 * using the first one.
	 */
	private static Context context;
	private static NotificationManager notificationManager;
	private String action;

	public DownloadNotification(Context paramContext, int paramInt) {
		if (context == null)
			context = paramContext;
		if (notificationManager == null)
			notificationManager = (NotificationManager) paramContext
					.getSystemService("notification");
		this.notificationId = paramInt;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final void setFileName(String paramString) {
		this.fileName = paramString;
	}

	/**
	 * Each call replaces the Notification, so progress returns to 0 and earlier setTitle or
	 * updateStatusText edits are lost. setAction must be called before this to affect the intent
	 * opened on tap.
	 */
	public final void show(String paramString, int infoPer) {
		this.notification = new Notification();
		this.notification.icon = R.drawable.notification;
		this.notification.tickerText = paramString;
		RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.progress_layout_new);
		localRemoteViews.setTextViewText(R.id.fileName, "正在下载(" + 0 + "%)");
		localRemoteViews.setProgressBar(R.id.progress, 100, 0, false);
		// Uses the stored context for getString.
		localRemoteViews.setTextViewText(R.id.percent, context.getString(
				R.string.progress_string, infoPer));
		this.notification.contentView = localRemoteViews;
		Notification notification = this.notification;
		Intent intent = new Intent(context, DownloadManagerActivity.class);
		if (this.action != null)
			intent.setAction(this.action);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		this.notification.flags = 2;
		notificationManager.notify(this.notificationId, this.notification);
	}

	/**
	 * Does nothing until show has run, or after clear. The bar maximum is 100, so the value reads
	 * as a percent: updateProgress(42) draws 42 of 100 and puts 42% into the title text.
	 */
	public final void updateProgress(int paramInt) {
		if (this.notification != null) {
			this.notification.contentView.setProgressBar(R.id.progress, 100,
					paramInt, false);
			this.notification.contentView.setTextViewText(R.id.fileName,
					"正在下载(" + paramInt + "%)");
			LogWriter.log("*******", "update notifaction");
			notificationManager.notify(this.notificationId, this.notification);
		}
	}

	public final void setAction(String paramString) {
		this.action = paramString;
	}

	/**
	 * Edits the stored view without calling notify, so the new text appears only when show or
	 * updateProgress next posts.
	 */
	public final void updateStatusText(int paramInt) {
		if (this.notification != null)
			this.notification.contentView.setTextViewText(R.id.percent,
					context.getString(R.string.progress_string, paramInt));
	}

	/**
	 * Changes the title without reposting. A later updateProgress overwrites this same field with
	 * the percent text.
	 */
	public final void setTitle(String paramString) {
		if (this.notification != null)
			this.notification.contentView.setTextViewText(R.id.fileName,
					paramString);
	}

	public final Notification getNotification() {
		return this.notification;
	}

	/**
	 * Drops only the reference. The posted notification stays until cancel, and later updates do
	 * nothing.
	 */
	public final void clear() {
		this.notification = null;
	}

	/**
	 * Removes the posted notification by id. The stored Notification is untouched, so
	 * updateProgress can post it again.
	 */
	public final void cancel() {
		notificationManager.cancel(this.notificationId);
	}
}
