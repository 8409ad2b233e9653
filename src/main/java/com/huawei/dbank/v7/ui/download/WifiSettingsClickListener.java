/*
 * Dialog button that queues the adapter's clickedItem with DownloadManager.queueTask(item, true),
 * closes the dialog and opens the system wireless settings; onItemClick sets clickedItem before it
 * shows the dialog.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.v7.logic.download.DownloadManager;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final DownloadListAdapter adapter;

    WifiSettingsClickListener(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().queueTask(this.adapter.clickedItem, true);
        dialog.dismiss();
        // "android.settings.WIRELESS_SETTINGS" is the platform's action string for the wireless
        // settings screen, started here from the activity.
        this.adapter.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
