/*
 * Popup for one row's action menu that keeps the adapter's menu state in step with the screen.
 * Showing stores the row's fileType in selectedPosition and sets menuVisible; dismissing clears
 * menuVisible. Each of the two swaps the anchor button's image, so getView draws the same
 * highlight when it rebinds the row.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

final class ItemMenuPopupWindow extends PopupWindow {
	final UploadItemAdapter owner;
	private ImageView anchorView;
	private int itemId;

	public ItemMenuPopupWindow(UploadItemAdapter owner, View contentView,
			int height, ImageView anchorView, int itemId) {
		super(contentView, -1, height, true);
		this.owner = owner;
		this.anchorView = anchorView;
		this.itemId = itemId;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		owner.menuVisible = false;
		anchorView.setImageResource(2130837689);
	}

	@Override
	public final void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		owner.menuVisible = true;
		owner.selectedPosition = itemId;
		anchorView.setImageResource(2130837690);
	}
}
