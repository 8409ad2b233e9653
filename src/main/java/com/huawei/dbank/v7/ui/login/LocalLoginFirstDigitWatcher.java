/*
 * Watches the first box of the four-digit local unlock code. Once the box holds a character, it
 * stops the box taking touch focus and asks LocalLoginActivity to move on.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 第一个数字框的监听器
 */
final class LocalLoginFirstDigitWatcher implements TextWatcher {

    final LocalLoginActivity activity;

    LocalLoginFirstDigitWatcher(LocalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text is ignored, so clearing the box schedules nothing. Code 4 is the one
        // LocalLoginHandler answers by moving focus to digitInput2.
        if (activity.digitInput1.getText().toString().equals("") == false) {
            // 去除输入框焦点
            activity.digitInput1.setFocusableInTouchMode(false);

            // 调用回调函数
            LocalLoginActivity.scheduleDigitTask(activity, 4);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}
}
