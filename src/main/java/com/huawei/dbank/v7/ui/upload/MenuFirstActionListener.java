/*
 * Handles the menu's start entry: it passes the row's FileInfo to FileManager.addFile, the same
 * call a row tap makes for statuses 1 and 3, then closes the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class MenuFirstActionListener implements View.OnClickListener {
	final ItemMenuClickListener owner;

	MenuFirstActionListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View view) {
		FileManager.getInstance().addFile(owner.item);
		owner.popupWindow.dismiss();
	}
}
