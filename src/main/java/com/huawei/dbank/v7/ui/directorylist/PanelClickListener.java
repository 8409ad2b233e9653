/*
 * Dialog button handler that ignores the pressed button and calls the static
 * DirectoryListActivity.onDialogClosed.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class PanelClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	PanelClickListener(DirectoryListActivity directoryactivity) {
		activity = directoryactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		DirectoryListActivity.onDialogClosed();
	}

}
