/*
 * Item-menu click handler that opens the item's saveDir through the activity's openFile when the
 * item exists and the path is non-null and non-empty. It closes the menu in every case.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;

/**
 * 打开文件的点击监听
 *
 */
final class OpenUrlClickListener implements View.OnClickListener {
    OpenUrlClickListener(ItemMenuClickListener paramMenuClickListener) {
        this.holder = paramMenuClickListener;
    }

    final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		if ((this.holder.item != null) && (this.holder.item.saveDir != null))
			if (!this.holder.item.saveDir.equals(""))
				this.holder.adapter.activity
						.openFile(this.holder.item.saveDir);
		this.holder.menuPopup.dismiss();
	}
}
