/*
 * Positive button of the Wi-Fi warning dialog: it queues the selected item's download with
 * cellular access disallowed, which reaches addTask as true, then closes the dialog.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.content.DialogInterface;

final class PendingUploadListener implements DialogInterface.OnClickListener {
    final RecentlyUploadActivity activity;

    PendingUploadListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startDownload(this.activity.menuItem, false);
        dialog.dismiss();
    }
}
