/*
 * Key listener for the login dialog. Back cancels the running network task, posts 1022 to the
 * request handler and dismisses the dialog; search is swallowed.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 登录退出监听
 */
final class LoginBackKeyListener implements DialogInterface.OnKeyListener {

    final LoginActivity activity;

    LoginBackKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        boolean ret = false;

        // Search
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ret = true;
        }

        // Back：停止登录任务，通知页面并关闭对话框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.networkTask.cancel();

            activity.requestHandler.sendEmptyMessage(1022);

            dialog.dismiss();
        }

        // Only search returns true. Back is not reported as consumed, so the event goes on to
        // default handling after the dialog is dismissed.
        return ret;
    }
}
