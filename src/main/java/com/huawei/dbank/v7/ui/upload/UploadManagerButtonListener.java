package com.huawei.dbank.v7.ui.upload;

import android.view.View;

/**
 * Forwards the button click to the activity's openNetdisk.
 */
final class UploadManagerButtonListener implements View.OnClickListener {

    /** The activity that needed to be notified on button clicked. */
    final UploadManagerActivity activity;

    UploadManagerButtonListener(final UploadManagerActivity uploadManagerActivity) {
        super();
        activity = uploadManagerActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.openNetdisk();
    }

}
