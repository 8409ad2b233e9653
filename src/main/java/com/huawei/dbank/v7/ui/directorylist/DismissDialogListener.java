/*
 * Click handler that only dismisses the dialog whose button was pressed, whatever the button id.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class DismissDialogListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	DismissDialogListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
