/*
 * Item-menu click handler that queues the menu's single item for download. When DownloadManager
 * reports that it should wait for Wi-Fi, it asks the user first.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;

/**
 * 全部下载的点击监听
 *
 */
final class ClearAllClickListener implements View.OnClickListener {
    ClearAllClickListener(ItemMenuClickListener paramMenuClickListener) {
		this.holder = paramMenuClickListener;
	}
	final ItemMenuClickListener holder;

	@Override
	public final void onClick(View paramView) {
		this.holder.menuPopup.dismiss();
        // In the Wi-Fi case nothing is queued here: KeepSettingListener queues the item with
        // false, and OpenWirelessSettingsListener queues it with true and opens the wireless
        // settings.
        if (DownloadManager.getInstance().shouldWaitForWifi()) {
			AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(
					this.holder.adapter.activity);
			localAlertDialogBuilder.setTitle(R.string.title);
			localAlertDialogBuilder.setMessage(R.string.content);
			localAlertDialogBuilder.setPositiveButton(R.string.cancel, new KeepSettingListener(this));
			localAlertDialogBuilder.setNegativeButton(R.string.connection,
					new OpenWirelessSettingsListener(this));
			localAlertDialogBuilder.show();
		} else {
			// 立即下载
			DownloadManager.getInstance().queueTask(this.holder.item, true);
			// This branch queues with true, as the wireless-settings choice does, and then reloads
			// so the list shows the new state.
			this.holder.adapter.activity.reloadList();
		}
	}
}
