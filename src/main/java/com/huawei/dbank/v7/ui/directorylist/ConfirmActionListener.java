package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.util.AppUtil;

final class ConfirmActionListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	ConfirmActionListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Transfer mode queues downloads, a pending transfer opens the selected item, and otherwise it
	 * navigates; the dialog closes in every case.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.transferMode) {
			// Passes false where the wireless-settings button passes true.
			DownloadManager.getInstance().addTasks(AppConfig.downloadHelper, activity.downloadDirectory, false);
			activity.onDownloadStarted();
		} else if (activity.pendingTransfer) {
			DirectoryListActivity.resetPending(activity);
			// Image names open in the image viewer; other files open in the generic opener.
			if (AppUtil.isImageName(activity.selectedItem.name))
				activity.openImageViewer();
			else
				activity.openFileItem(activity.selectedItem);
		} else {
			activity.navigateTo(activity.selectedItem, false);
		}
		dialog.dismiss();
	}
}
