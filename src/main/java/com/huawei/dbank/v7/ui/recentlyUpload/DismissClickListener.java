/*
 * Dialog button handler that only closes the dialog it belongs to; it serves as the cancel button
 * of the re-download prompt.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final RecentlyUploadActivity activity;

    DismissClickListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
