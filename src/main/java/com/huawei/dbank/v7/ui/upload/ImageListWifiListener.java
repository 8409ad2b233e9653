/*
 * Dialog button handler that sets the activity's waitingForWifi flag, dismisses the dialog and
 * opens the system Wi-Fi settings screen; ImageListCancelListener clears the same flag instead.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;
import android.content.Intent;

final class ImageListWifiListener implements DialogInterface.OnClickListener {

    /** The activity can display the dialog. */
    final UploadImageListActivity activity;

    ImageListWifiListener(final UploadImageListActivity uploadImageListActivity) {
        super();
        activity = uploadImageListActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.waitingForWifi = true;
        dialog.dismiss();
        // Open the system's Wifi Settings activity.
        final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        activity.startActivity(intent);
    }
}
