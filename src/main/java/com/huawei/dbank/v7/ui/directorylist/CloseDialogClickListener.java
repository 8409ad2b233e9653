/*
 * Dialog button handler whose only effect is dismissing the dialog that was clicked, whichever
 * button was pressed.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	CloseDialogClickListener(DirectoryListActivity directorylistactivity) {
		activity = directorylistactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
