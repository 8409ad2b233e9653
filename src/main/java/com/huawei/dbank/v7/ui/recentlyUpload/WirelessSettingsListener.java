/*
 * Negative button of the Wi-Fi warning dialog: it queues the selected item's download with
 * cellular access allowed, closes the dialog and opens the system wireless settings screen.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final RecentlyUploadActivity activity;

    WirelessSettingsListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startDownload(this.activity.menuItem, true);
        dialog.dismiss();
        this.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
