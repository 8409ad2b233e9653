/*
 * Handles the menu's open entry by passing the item's local name to UploadItemAdapter.openFile,
 * then closing the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

final class MenuOpenClickListener implements View.OnClickListener {
	final ItemMenuClickListener owner;

	MenuOpenClickListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View view) {
		this.owner.owner.openFile(this.owner.item.name);
		this.owner.popupWindow.dismiss();
	}
}
