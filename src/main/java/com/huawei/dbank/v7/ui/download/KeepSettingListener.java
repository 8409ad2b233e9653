/*
 * Button handler for the Wi-Fi dialog from ClearAllClickListener. It queues the menu's item with
 * false, closes the dialog and reloads the list. Its sibling OpenWirelessSettingsListener queues
 * with true instead.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 不打开无线网设置监听
 *
 */
final class KeepSettingListener implements DialogInterface.OnClickListener {
    final ClearAllClickListener parent;

    KeepSettingListener(ClearAllClickListener parent) {
        this.parent = parent;
    }

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		DownloadManager.getInstance().queueTask(this.parent.holder.item, false);
		paramDialogInterface.dismiss();
		this.parent.holder.adapter.activity.reloadList();
	}
}
