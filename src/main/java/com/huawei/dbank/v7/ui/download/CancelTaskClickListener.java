/*
 * Item-menu click handler that deletes the menu's item through DownloadManager with false as the
 * second argument, closes the item menu, and then reloads the activity list. The delete runs
 * before the reload so the reloaded list reflects it.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 取消任务的点击监听
 *
 */
final class CancelTaskClickListener implements View.OnClickListener {
    CancelTaskClickListener(ItemMenuClickListener paramMenuClickListener) {
        this.holder = paramMenuClickListener;
    }

    final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		DownloadManager.getInstance().deleteTask(this.holder.item, false);
		this.holder.menuPopup.dismiss();
		this.holder.adapter.activity.reloadList();
	}
}
