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
        // Using mobile data anyway clears the flag that ImageListWifiListener sets and queues the
        // photos with false, as UploadCancelDialogListener does for files.
        activity.waitingForWifi = false;
        dialog.dismiss();
        UploadImageListActivity.queueUpload(activity, false);
    }

}
