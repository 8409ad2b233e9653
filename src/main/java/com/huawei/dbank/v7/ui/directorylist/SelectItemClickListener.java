/*
 * Dialog list handler forwarding the clicked index to the activity's onCaptureSelected, which acts
 * on that choice; nothing is dismissed here.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class SelectItemClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	SelectItemClickListener(DirectoryListActivity directoryactivity) {
		activity = directoryactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.onCaptureSelected(which);
	}

}
