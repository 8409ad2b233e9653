/*
 * Dialog dismiss handler that calls DBankListActivity.cancelDownloadOnBack for the stored activity
 * each time the dialog is dismissed.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

	final DBankListActivity activity;

	DismissListener(DBankListActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}

	public final void onDismiss(DialogInterface dialog) {
		DBankListActivity.cancelDownloadOnBack(activity);
	}
}
