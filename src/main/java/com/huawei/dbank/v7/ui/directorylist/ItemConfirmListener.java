package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class ItemConfirmListener implements DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	ItemConfirmListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Clears the loaded flag before confirmDownload, so it sees the item as not downloaded.
		this.activity.selectedItem.loaded = false;
		activity.confirmDownload(this.activity.selectedItem);
	}
}
