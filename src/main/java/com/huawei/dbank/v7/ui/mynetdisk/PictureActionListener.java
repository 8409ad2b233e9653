/*
 * On click, closes the activity's progress dialog through dismissProgressDialog, but only when the
 * activity has a current item; otherwise nothing happens.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

final class PictureActionListener implements View.OnClickListener {

    /**
     * Activity object.
     */
    final SinglePictureViewActivity activity;

    PictureActionListener(final SinglePictureViewActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(final View paramView) {
        if (this.activity.currentItem != null) {
            this.activity.dismissProgressDialog();
        }
    }
}
