/*
 * Click handler whose onClick is empty; it holds the activity but reacts to no button press.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	NoOpClickListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
	}
}
