/*
 * Dialog list handler that passes the clicked index straight to
 * DirectoryListActivity.chooseOperation, which decides the action; the dialog is not dismissed
 * here.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class IndexSelectClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	IndexSelectClickListener(DirectoryListActivity directoryactivity) {
		activity = directoryactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		DirectoryListActivity.chooseOperation(activity,which);
	}

}
