package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class RetryListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	RetryListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Adds the file uploadLocalFile kept to the transfer list of the current folder. The false
		// flag differs from WifiSettingsListener's true.
		activity.addToTransferList(this.activity.uploadPath, this.activity.currentPath, false);
		dialog.dismiss();
	}
}
