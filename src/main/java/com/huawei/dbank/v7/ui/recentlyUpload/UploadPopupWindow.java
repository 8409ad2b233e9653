/*
 * Popup menu window that spans the screen width, opened from a row's check icon.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Thumbnail Popup Window
 * 
 */
final class UploadPopupWindow extends PopupWindow {
    final RecentlyUploadActivity activity;

    int position;

    /**
     * @param contentView contentView
     * @param height height
     */
    public UploadPopupWindow(RecentlyUploadActivity activity, View contentView, int height, int position) {
        // The last argument makes the window focusable from the start.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void dismiss() {
        // Resetting here clears the row's check mark whenever the popup closes, including on
        // outside touches and the back key.
        activity.adapter.reset();
        super.dismiss();
    }
}
