/*
 * Key listener on the popup menu's content view that lets the back key close the open menu.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener {
    final RecentlyUploadActivity activity;

    PopupKeyListener(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.v("jiyun", "onKey");
            if (this.activity.popupMenu != null && this.activity.popupMenu.isShowing()) {
                this.activity.popupMenu.dismiss();
                // Returning true only when the menu was actually dismissed consumes the back
                // press; otherwise false leaves the key for other handlers.
                ret = true;
            }
        }

        return ret;
    }
}
