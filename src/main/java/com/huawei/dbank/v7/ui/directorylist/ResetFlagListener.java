/*
 * Dialog button handler bound to one DirectoryListActivity; a click writes false to that
 * activity's networkWarned field and does not touch the dialog.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class ResetFlagListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	ResetFlagListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Only clears the activity's network-warned flag.
		this.activity.networkWarned = false;
	}
}
