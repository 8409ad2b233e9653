/*
 * Confirm handler whose action depends on DirectoryListActivity state, checked in this order:
 * selection mode, then the network-warned flag, then a plain download.
 */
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

	public final void onClick(DialogInterface dialog, int which) {
		// Queues every selected item in one addTasks call, then leaves selection mode.
		if (activity.selectionMode) {
			DownloadManager.getInstance().addTasks(AppConfig.downloadHelper, activity.selectedList, false);
			activity.exitSelectionMode();
		} else if (activity.networkWarned) {
			// Clears the warning flag before opening an image or fetching any other file.
			DirectoryListActivity.clearNetworkWarned(activity);
			if (AppUtil.isImageName(activity.selectedItem.name))
				activity.openPicture();
			else
				activity.fetchFile(activity.selectedItem);
		} else {
			activity.downloadItem(activity.selectedItem, false);
		}
		dialog.dismiss();
	}
}
