/*
 * Runnable that shows an item's menuPopup under that item's row in fileList3, shifted down by
 * yOffset, and then updates it.
 */
package com.huawei.dbank.v7.ui.download;

/**
 * 在对应列表项下方显示弹出菜单
 *
 */
final class PopupShowRunnable implements Runnable {
    private final int yOffset;
	final ItemMenuClickListener holder;
    private final int position;

	PopupShowRunnable(ItemMenuClickListener paramMenuClickListener,
			int paramInt1, int paramInt2) {
		this.holder = paramMenuClickListener;
		this.position = paramInt1;
		this.yOffset = paramInt2;
	}

	@Override
	public final void run() {
		// getChildAt counts only the rows on screen, so the adapter position is made relative to
		// the first visible one. For example, position 12 with row 10 first on screen gives child
		// 2.
		this.holder.menuPopup.showAsDropDown(this.holder.adapter.activity.fileList3
				.getChildAt(this.position
						- this.holder.adapter.activity.fileList3
								.getFirstVisiblePosition()), 0, this.yOffset);
		this.holder.menuPopup.update();
	}
}
