/*
 * Key listener for forgot-password dialogs. On a back key press it sets the dialog's mShowing
 * field, found on the dialog's direct superclass, back to true. A dialog held open by
 * ForgetPasswordInputListener after an empty entry can then still be closed with back.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

/**
 * 忘记密码对话框按键监听器
 */
final class ForgetPasswordKeyListener implements DialogInterface.OnKeyListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordKeyListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // Only ACTION_DOWN is checked, so the field is set once per press and not again on
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果当前按的是back，就把mShowing置为true
            if (keyCode == KeyEvent.KEYCODE_BACK) {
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

        // Returning false leaves the key to the dialog's default handling.
        return false;
    }
}
