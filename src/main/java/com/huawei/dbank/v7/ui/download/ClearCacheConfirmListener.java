/*
 * Dialog click handler that starts a ClearCacheTask with false and then closes the dialog. The
 * task passes that value to DownloadManager.queueAllTasks off the UI thread.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

/**
 * 确认开启后台下载的点击监听
 *
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    ClearCacheConfirmListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new ClearCacheTask(this.activity)
				.execute(new Boolean[] { Boolean.valueOf(false) });
		dialog.dismiss();
	}
}
