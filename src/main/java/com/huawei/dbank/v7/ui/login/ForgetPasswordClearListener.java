/*
 * Click listener that empties the account field of a ForgetPasswordActivity and hides its resend
 * view.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

/**
 * 清空文字按钮监听器
 */
final class ForgetPasswordClearListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordClearListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.accountInputView.setText("");
        // INVISIBLE, unlike GONE, keeps the resend view's layout space, so the form does not
        // shift.
        activity.resendView.setVisibility(View.INVISIBLE);
    }
}
