/*
 * Click listener that closes a ForgetPasswordActivity and reports RESULT_OK to the activity that
 * started it.
 */
package com.huawei.dbank.v7.ui.login;

import android.app.Activity;
import android.view.View;

/**
 * 重置密码关闭监听
 */
final class ForgetPasswordCloseListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordCloseListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The result is set before finish() so that it is delivered with the closing page.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
