/*
 * Submit button listener. Once a captcha is required it opens captcha dialog 900; otherwise it
 * submits the account directly.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

/**
 * 重置密码提交按钮监听器
 */
final class ForgetPasswordSubmitListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordSubmitListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // inProgress is static and is set by ForgetPasswordHandler on codes 900 and 901, so it
        // outlives this activity.
        if (VerifyCodeLogic.inProgress) {
            // 需要验证码时弹出验证码输入框
            activity.showDialog(900);
        } else {
            ForgetPasswordActivity.submitAccount(activity);
        }
    }
}
