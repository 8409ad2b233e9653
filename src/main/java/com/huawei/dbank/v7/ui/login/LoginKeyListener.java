/*
 * Key listener for login dialogs. On back key down it sets mShowing, found on the dialog's direct
 * superclass, to true, the same step ForgetPasswordKeyListener takes.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

/**
 * 登录对话框按键监听器
 */
final class LoginKeyListener implements DialogInterface.OnKeyListener {

    final LoginActivity activity;

    LoginKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果当前按的是back，就把mShowing置为true
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returning false lets the dialog handle the key itself.
        return false;
    }
}
