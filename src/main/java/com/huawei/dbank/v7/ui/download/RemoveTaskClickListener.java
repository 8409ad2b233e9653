package com.huawei.dbank.v7.ui.download;

import android.view.View;

/**
 * 删除任务的点击监听
 *
 */
final class RemoveTaskClickListener implements View.OnClickListener {
    RemoveTaskClickListener(ItemMenuClickListener paramMenuClickListener) {
        this.holder = paramMenuClickListener;
    }

    final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		// Shows the item's detail dialog (size, cloud and local folder). No list reload happens here.
		this.holder.adapter.showDetailDialog(this.holder.item);
		this.holder.menuPopup.dismiss();
	}
}
