/*
 * Dialog button listener that opens RegisterActivity through ForgetPasswordActivity.launch and
 * passes the entered account under the "phone" key.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.dbank.v7.ui.register.RegisterActivity;

/**
 * 重置密码的对话框，去注册
 */
final class ForgetPasswordRegisterListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordRegisterListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        // accountInput is the same value ForgetPasswordHandler tests with matchesPattern before it
        // shows dialog 2.
        bundle.putString("phone", activity.accountInput);
        ForgetPasswordActivity.launch(activity, RegisterActivity.class, bundle);
    }
}
