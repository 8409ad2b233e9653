/*
 * Button handler for ClearAllClickListener's Wi-Fi dialog. It queues the menu's item with true,
 * closes the dialog and opens the system wireless settings screen. Unlike KeepSettingListener, it
 * does not reload the list.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 打开WIFI 设置监听
 *
 */
final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
    final ClearAllClickListener parent;

    OpenWirelessSettingsListener(ClearAllClickListener parent) {
        this.parent = parent;
    }

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		DownloadManager.getInstance().queueTask(this.parent.holder.item, true);
		paramDialogInterface.dismiss();
		this.parent.holder.adapter.activity.startActivity(new Intent(
				"android.settings.WIRELESS_SETTINGS"));
	}
}
