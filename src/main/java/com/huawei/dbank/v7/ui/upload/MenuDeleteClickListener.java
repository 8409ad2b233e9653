/*
 * Handles the menu's remove entry by asking for confirmation: the positive button hands the row's
 * FileInfo to ConfirmDeleteListener for removal, and the negative one only closes the dialog. The
 * popup is dismissed as soon as the dialog is shown, without waiting for the answer.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;

final class MenuDeleteClickListener implements View.OnClickListener {
	final ItemMenuClickListener owner;

	MenuDeleteClickListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialogBuilder(this.owner.owner.activity)
				.setTitle(2131296333)
				.setMessage(2131296907)
				.setNegativeButton(2131296368,
						new DeleteCancelListener(this.owner.owner))
				.setPositiveButton(2131296367,
						new ConfirmDeleteListener(this.owner.owner,
								this.owner.item)).show();
		this.owner.popupWindow.dismiss();
	}
}
