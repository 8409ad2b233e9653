/*
 * Dialog click handler that just dismisses the dialog. No DownloadManager call or list reload
 * happens on this button.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

/**
 * 后台下载任务删除的点击监听
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
