/*
 * Shows or hides the title and resend views of ForgetPasswordActivity as the account text changes.
 * Only afterTextChanged does any work.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.dbank.v7.util.AppUtil;

/**
 * 忘记密码文本框文本监听器
 */
final class ForgetPasswordTextWatcher implements TextWatcher {

    final ForgetPasswordActivity activity;

    ForgetPasswordTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();

        // Either AppUtil pattern is enough to show the title; both are checked against the full
        // current text.
        if (AppUtil.matchesPattern(text) || AppUtil.matchesOtherPattern(text)) {
            activity.titleView.setVisibility(View.VISIBLE);
            activity.resendView.setVisibility(View.GONE);
        } else {
            activity.titleView.setVisibility(View.GONE);

            // When neither pattern matches, resend appears only for non-empty text, so an empty
            // field hides both views.
            if (text.length() == 0) {
                activity.resendView.setVisibility(View.GONE);
            } else {
                activity.resendView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}
}
