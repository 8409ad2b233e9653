package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handler for the Wifi Settings dialog listener.
 */
final class WifiSettingsDialogListener implements DialogInterface.OnClickListener {

    /** The activity can display the dialog. */
    final UploadSelectFileActivity activity;

    /**
     * Create a listener with the activity that has the dialog.
     * 
     * @param uploadSelectFileActivity
     *            the activity that contains the dialog which this handler
     *            listen for.
     */
    WifiSettingsDialogListener(final UploadSelectFileActivity uploadSelectFileActivity) {
        // The activity is kept so the click can set its flag and start the settings screen from
        // it.
        super();
        activity = uploadSelectFileActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag is set before the settings screen starts, so it is already true when this
        // activity is left.
        activity.waitingForWifi = true;
        dialog.dismiss();
        // Open the system's Wifi Settings activity.
        final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        activity.startActivity(intent);
    }
}
