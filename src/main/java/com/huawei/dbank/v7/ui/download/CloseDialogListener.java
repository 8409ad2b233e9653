/*
 * Dialog click handler whose only action is closing its dialog. It touches no tasks and does not
 * reload the list.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

/**
 * 删除后台下载确认框的点击监听
 *
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {
    CloseDialogListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
