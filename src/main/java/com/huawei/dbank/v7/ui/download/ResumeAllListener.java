package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 恢复所有任务的点击监听
 *
 */
final class ResumeAllListener implements DialogInterface.OnClickListener {
    ResumeAllListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// This calls removeCompletedTasks, not a resume. There is no dismiss or list reload here.
		DownloadManager.getInstance().removeCompletedTasks();
	}
}
