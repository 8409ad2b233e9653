package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class ImageListCancelListener implements DialogInterface.OnClickListener {

    /** The activity can display the dialog. */
    final UploadImageListActivity activity;

    ImageListCancelListener(final UploadImageListActivity uploadImageListActivity) {
        super();
        activity = uploadImageListActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Declining the prompt clears the flag that ImageListWifiListener sets.
        activity.waitingForWifi = false;
        dialog.dismiss();
    }

}
