/*
 * Handles the menu's rename entry: it hands the row's FileInfo to FileManager.renameFile without a
 * dialog of its own, then closes the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class MenuThirdActionListener implements View.OnClickListener {
	final ItemMenuClickListener owner;

	MenuThirdActionListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View view) {
		FileManager.getInstance().renameFile(this.owner.item);
		this.owner.popupWindow.dismiss();
	}
}
