/*
 * Click listener that finishes the picture viewer it was built with; onCreate attaches it to the
 * close button image.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final SinglePictureViewActivity activity;

    FinishClickListener(SinglePictureViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
