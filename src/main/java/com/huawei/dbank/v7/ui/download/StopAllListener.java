/*
 * Confirm-dialog click handler that calls DownloadManager.removeActiveTasks. This handler itself
 * neither dismisses the dialog nor reloads the list.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 确认停止所有下载任务的点击监听
 *
 */
final class StopAllListener implements DialogInterface.OnClickListener {
    StopAllListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadManager.getInstance().removeActiveTasks();
	}
}
