package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 删除全部已完成任务的点击监听
 *
 */
final class DeleteAllListener implements DialogInterface.OnClickListener {
    DeleteAllListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// Removes the completed tasks, which reloads the list itself. There is no dismiss here.
		DownloadManager.getInstance().removeCompletedTasks();
	}
}
