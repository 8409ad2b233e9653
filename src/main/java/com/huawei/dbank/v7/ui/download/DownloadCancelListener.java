package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * 后台下载的列表的执行取消
 *
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    DownloadCancelListener(DownloadManagerActivity paramDownloadManagerActivity) {
		this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		// On cancel, restores what ClearTasksTask and ClearCacheTask restore when they finish: the
		// pause-all button, the status color and the button states.
		// the start/pause-all button takes taps again
		this.activity.busy = false;
		this.activity.pauseAllButton.setClickable(true);
		this.activity.pauseAllButton.setEnabled(true);
		((TextView) this.activity.findViewById(R.id.transfer_start_all_text)).setTextColor(this.activity
				.getResources().getColor(R.color.downloadValue));
		this.activity.refreshButtons();
	}
}
