/*
 * Dialog button handler that sends every press, whichever button it was, to
 * DBankListActivity.cancelDownloadOnBack for the stored activity.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	final DBankListActivity activity;

	CancelDownloadClickListener(DBankListActivity dbanklistactivity1) {
		activity = dbanklistactivity1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		DBankListActivity.cancelDownloadOnBack(activity);
	}
}
