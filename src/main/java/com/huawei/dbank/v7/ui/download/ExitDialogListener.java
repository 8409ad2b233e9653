/*
 * Dialog click handler that closes its dialog and does nothing more. No task or list state changes
 * on this click.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

/**
 * 退出对话框的点击监听
 *
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
    ExitDialogListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
