/*
 * Dialog button handler that only dismisses the clicked dialog; which button was pressed makes no
 * difference.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	DismissDialogClickListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
