/*
 * Dialog button listener that opens LoginActivity through ForgetPasswordActivity.launch with no
 * extras, then dismisses the dialog.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;

/**
 * 重置密码的对话框，去登录
 */
final class ForgetPasswordLoginListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordLoginListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ForgetPasswordActivity.launch(activity, com.huawei.dbank.v7.ui.login.LoginActivity.class, null);
        // The dialog is closed only after the launch call returns.
        dialog.dismiss();
    }
}
