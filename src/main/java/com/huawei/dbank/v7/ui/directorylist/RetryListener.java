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
		// Restarts the download with the same size and path. The false flag differs from
		// WifiSettingsListener's true.
		activity.startDownload(this.activity.totalSize, this.activity.currentPath, false);
		dialog.dismiss();
	}
}
