/*
 * List-dialog click handler that passes the index of the tapped entry straight to openByType on
 * the activity and then closes the dialog.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

/**
 * 选择标签的点击监听
 *
 */
final class ItemSelectListener implements DialogInterface.OnClickListener {
    ItemSelectListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.openByType(which);
		dialog.dismiss();
	}
}
