/*
 * Dialog button listener that closes the dialog whose button was pressed.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;

/**
 * 重置密码的对话框，关闭对话框
 */
final class ForgetPasswordDismissListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordDismissListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The which argument is ignored, so every button this listener is attached to behaves
        // alike.
        dialog.dismiss();
    }
}
