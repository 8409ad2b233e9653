/*
 * On click, asks the activity to confirm downloading the picture it currently shows; while no
 * current item is set the click does nothing.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

final class OpenPictureListener implements View.OnClickListener {
    final SinglePictureViewActivity activity;

    OpenPictureListener(final SinglePictureViewActivity paramPictureOpenOperation) {
        this.activity = paramPictureOpenOperation;
    }

    @Override
    public final void onClick(final View paramView) {
        if (this.activity.currentItem != null) {
            this.activity.confirmDownload(this.activity.currentItem);
        }
    }
}
