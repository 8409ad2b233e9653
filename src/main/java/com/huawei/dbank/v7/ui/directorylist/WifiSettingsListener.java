package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	WifiSettingsListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Adds the upload with the flag set to true, then opens the system wireless settings.
		this.activity.addToTransferList(activity.uploadPath, activity.currentPath, true);
		dialog.dismiss();
		activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
}
