package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	NoOpClickListener2(DirectoryListActivity directorylistactivity) {
		activity = directorylistactivity;
	}

	/**
	 * Only closes the dialog; the stored activity is never used here.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
