package com.huawei.dbank.v7.ui.download;

import android.view.View;

/**
 * 重试任务的点击监听
 *
 */
final class RetryTaskClickListener implements View.OnClickListener {
    RetryTaskClickListener(ItemMenuClickListener paramMenuClickListener) {
        this.holder = paramMenuClickListener;
    }

    final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		// Asks to cancel this download (DownloadListAdapter.showDeleteDialog), and then the menu
		// closes.
		this.holder.adapter.showDeleteDialog(this.holder.item);
		this.holder.menuPopup.dismiss();
	}
}
