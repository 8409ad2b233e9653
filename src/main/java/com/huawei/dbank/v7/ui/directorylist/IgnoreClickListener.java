/*
 * Click handler with an empty onClick; pressing its button runs no code of its own.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class IgnoreClickListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	IgnoreClickListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
	}
}
