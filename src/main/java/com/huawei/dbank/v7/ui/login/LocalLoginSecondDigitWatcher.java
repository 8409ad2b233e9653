/*
 * Watches the second unlock box. Once the box holds a character, it stops the box taking touch
 * focus and asks LocalLoginActivity to move on.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 第二个数字框监听器
 */
final class LocalLoginSecondDigitWatcher implements TextWatcher {

    final LocalLoginActivity activity;

    LocalLoginSecondDigitWatcher(LocalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text is ignored, so clearing the box schedules nothing. Code 5 is the one
        // LocalLoginHandler answers by moving focus to digitInput3.
        if (activity.digitInput2.getText().toString().equals("") == false) {
            // 去除输入框焦点
            activity.digitInput2.setFocusableInTouchMode(false);

            // 调用回调函数
            LocalLoginActivity.scheduleDigitTask(activity, 5);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}
}
