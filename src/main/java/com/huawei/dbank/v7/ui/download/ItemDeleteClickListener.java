/*
 * Item-menu click handler that pauses the menu's item through DownloadManager and closes the menu.
 * Unlike CancelTaskClickListener, it deletes nothing and does not reload the list.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 删除任务的点击监听
 *
 */
final class ItemDeleteClickListener implements View.OnClickListener {
    ItemDeleteClickListener(ItemMenuClickListener paramMenuClickListener) {
        this.holder = paramMenuClickListener;
    }

    final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		DownloadManager.getInstance().pauseTask(this.holder.item);
		this.holder.menuPopup.dismiss();
	}
}
