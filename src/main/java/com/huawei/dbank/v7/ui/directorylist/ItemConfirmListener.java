package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class ItemConfirmListener implements DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	ItemConfirmListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Clears the downloaded flag before openItem, so openItem sees the item as not downloaded.
		this.activity.selectedItem.downloaded = false;
		activity.openItem(this.activity.selectedItem);
	}
}
