/*
 * Click listener that finishes a ResetPasswordActivity after setting RESULT_OK as the result for
 * the activity that started it.
 */
package com.huawei.dbank.v7.ui.login;

import android.app.Activity;
import android.view.View;

/**
 * 重置密码关闭监听器
 */
final class ResetPasswordCloseListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetPasswordCloseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
