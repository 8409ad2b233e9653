/*
 * Touch handler on the popup content that closes the menu when the user touches outside it, and
 * passes all other touches to the content view itself.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final RecentlyUploadActivity activity;

    PopupTouchListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View popupView, MotionEvent event) {
        Log.v("jiyun", "popupWindowExtMenu：onTouch");
        // Event coordinates are relative to the content view, so a value below zero, or at or
        // beyond its width or height, lies outside; with a 480-pixel-wide menu, x of 480 already
        // counts as outside.
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 按下点在弹出窗口之外时关闭窗口，并消耗此事件
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && ((x < 0) || (x >= activity.popupMenu.getContentView().getWidth()) || (y < 0) || (y
                        >= activity.popupMenu.getContentView().getHeight()))) {
            if (this.activity.popupMenu != null && this.activity.popupMenu.isShowing()) {
                this.activity.popupMenu.dismiss();
            }
            return true;
            // 消耗dismiss事件
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (this.activity.popupMenu != null && this.activity.popupMenu.isShowing()) {
                this.activity.popupMenu.dismiss();
            }
            return true;
            // 消耗另一个dismiss事件 (see ACTION_DOWN above)
        }

        // Touches inside the menu are forwarded to the content view's own handler, and its result
        // is returned.
        return this.activity.popupMenu.getContentView().onTouchEvent(event);
    }
}
