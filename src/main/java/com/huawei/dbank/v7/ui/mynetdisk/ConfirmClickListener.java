/*
 * Click listener that asks the picture viewer to show its create-share-link confirmation dialog;
 * onCreate attaches it to downloadButton.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final SinglePictureViewActivity activity;

    ConfirmClickListener(SinglePictureViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showConfirmDialog();
    }
}
