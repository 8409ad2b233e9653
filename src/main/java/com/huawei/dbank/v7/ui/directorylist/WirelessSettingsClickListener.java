/*
 * Dialog button handler that first acts on DirectoryListActivity state, then opens the system
 * wireless settings screen.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;

final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	WirelessSettingsClickListener(DirectoryListActivity directorylistactivity) {
		activity = directorylistactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Mirrors the confirm handler but passes true as the final flag: selection mode queues all
		// selected items, and an unwarned item is downloaded. A warned state is only cleared.
		if (activity.selectionMode) {
			DownloadManager.getInstance().addTasks(AppConfig.downloadHelper, activity.selectedList, true);
			activity.exitSelectionMode();
		} else if (!activity.networkWarned) {
			activity.downloadItem(activity.selectedItem, true);
		} else {
			DirectoryListActivity.clearNetworkWarned(activity);
		}
		dialog.dismiss();
		activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
}
