/*
 * Handler that turns download status messages into DownloadManager calls, picking the call by
 * msg.what. For most codes it reads the DownloadItem from msg.obj. Some codes also show a message
 * dialog, or a numbered dialog on the top DownloadManagerActivity. Messages run on the looper the
 * handler was created on, and unknown codes fall to default and are ignored.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.Context;
import android.os.Message;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

public final class DownloadMessageHandler extends BaseMessageHandler {
	/**
	 * Used only to show the no-network message for code 9005. The other messages use
	 * AppConfig.topActivity instead.
	 */
	private Context context;

	public DownloadMessageHandler(Context context) {
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		DownloadItem downloadItem = null;
		switch (msg.what) {
		case 0:
			// Codes 0, 1, 2, 4 and 5 cast msg.obj directly, so it must be a DownloadItem or null.
			// Any other type throws ClassCastException.
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().refreshTask(downloadItem);
			break;

		case 1:
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().updateTaskProgress(downloadItem);
			break;

		case 2:
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().completeTask(downloadItem);
			break;

		case 3:
			DownloadManager.getInstance().doNothing();
			break;

		case 4:
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().updateTaskRecord(downloadItem);
			break;

		case 5:
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(downloadItem);
			break;

		// 增加一个
		case 6:
			// Only code 6 checks the type first, so a missing or foreign obj starts nothing.
			if (msg.obj != null && msg.obj instanceof DownloadItem) {
				downloadItem = (DownloadItem) msg.obj;
				DownloadManager.getInstance().startTask(downloadItem);
			}
			break;

		// 出错时将任务置为失败
		case 505:
		case 520:
		case 9005:
			// downloadItem stays null when obj is not a DownloadItem. In that case no task is
			// failed, although 9005 still shows its message.
			if (msg.obj instanceof DownloadItem) {
				downloadItem = (DownloadItem) msg.obj;
			}
			if (msg.what == 9005) {
				MessageDialogs.show(context,
						R.string.text_no_net,0);
			}
			if (downloadItem != null) {
				DownloadManager.getInstance().failTask(downloadItem);
			}
			break;

		case 860:
			if (AppConfig.topActivity instanceof DownloadManagerActivity) {
				((DownloadManagerActivity) AppConfig.topActivity)
						.showDialog(14);
			}
			// pendingTask is stored even when no DownloadManagerActivity is on top and no dialog
			// appears.
			DownloadManager.getInstance().pendingTask = (DownloadItem) msg.obj;
			break;
		case 861:
			if (AppConfig.topActivity instanceof DownloadManagerActivity) {
				((DownloadManagerActivity) AppConfig.topActivity)
						.showDialog(13);
			}
			DownloadManager.getInstance().pendingTask = (DownloadItem) msg.obj;
			break;

		// 访问目录的权限不够
		case 1014:
			// The message needs a visible activity, but failTask below runs whether or not the
			// message was shown.
			if (AppConfig.topActivity != null) {
				MessageDialogs.show(AppConfig.topActivity,
						R.string.no_write_permission,0);
			}
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(downloadItem);
			break;

		// 无SD卡
		case 1016:
			if (AppConfig.topActivity != null) {
				MessageDialogs.show(AppConfig.topActivity,
						R.string.text_no_installd_sdcard,0);
			}
			downloadItem = (DownloadItem) msg.obj;
			DownloadManager.getInstance().failTask(downloadItem);
			break;

		case 55555:
			if (AppConfig.topActivity instanceof DownloadManagerActivity) {
				((DownloadManagerActivity) AppConfig.topActivity).reloadList();
			}
			break;

		default:
			break;
		}
	}
}
