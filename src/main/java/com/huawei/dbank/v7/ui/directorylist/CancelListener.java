/*
 * Dialog cancel handler that calls DBankListActivity.cancelDownloadOnBack for the stored activity
 * whenever the dialog is cancelled.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	
	final DBankListActivity activity;

	CancelListener(DBankListActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}

	public final void onCancel(DialogInterface dialog) {
		DBankListActivity.cancelDownloadOnBack(activity);
	}
}
