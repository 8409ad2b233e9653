/*
 * Positive button of the re-download dialog: it repeats the Wi-Fi check, showing the Wi-Fi warning
 * dialog when Wi-Fi is required and otherwise queueing the selected item with cellular access
 * allowed.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

final class UploadConfirmListener implements DialogInterface.OnClickListener {
    final RecentlyUploadActivity activity;

    UploadConfirmListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean shouldWaitForWifi = DownloadManager.getInstance().shouldWaitForWifi();
        if (shouldWaitForWifi) {
            this.activity.showDialog(1);
        } else {
            this.activity.startDownload(this.activity.menuItem, true);
        }
    }
}
