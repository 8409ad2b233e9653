/*
 * Key listener for reset-password dialogs. Any key event dismisses the dialog and calls
 * closeDialog on the activity.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 重置密码对话框按键监听器
 */
final class ResetPasswordKeyListener implements DialogInterface.OnKeyListener {

    final ResetPasswordActivity activity;

    ResetPasswordKeyListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        boolean ret = false;

        // Search
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            dialog.dismiss();
            activity.closeDialog();
            ret = true;
        } else

        // Back
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.closeDialog();
            ret = true;
        } else {
            dialog.dismiss();
            activity.closeDialog();
        }

        return ret;
    }
}
