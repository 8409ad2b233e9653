/*
 * Dialog button handler that calls the static DirectoryListActivity.onSetup on click, ignoring the
 * dialog and the button id.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class ResetListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	ResetListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		DirectoryListActivity.onSetup();
	}
}
