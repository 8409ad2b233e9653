/*
 * Watches the third unlock box. Once the box holds a character, it stops the box taking touch
 * focus and asks LocalLoginActivity to move on.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 第三个数字框监听器
 */
final class LocalLoginThirdDigitWatcher implements TextWatcher {

    final LocalLoginActivity activity;

    LocalLoginThirdDigitWatcher(LocalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text is ignored, so clearing the box schedules nothing. Code 6 is the one
        // LocalLoginHandler answers by moving focus to digitInput4.
        if (activity.digitInput3.getText().toString().equals("") == false) {
            // 去除输入框焦点
            activity.digitInput3.setFocusableInTouchMode(false);

            // 调用回调函数
            LocalLoginActivity.scheduleDigitTask(activity, 6);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}
}
