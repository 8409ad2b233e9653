package com.huawei.dbank.v7.ui.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 本地登录页面处理器
 */
final class LocalLoginHandler extends Handler {

    final LocalLoginActivity activity;

    LocalLoginHandler(LocalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Codes 4, 5 and 6 move focus to the second, third and fourth digit box. These are the
        // values the digit watchers pass to scheduleDigitTask.
        switch (msg.what) {
            // 清空密码框
            case 1:
                LocalLoginActivity.resetDigits(activity);
                break;

            // 密码校验通过
            case 0:
                // The keyboard is hidden before finishLogin runs.
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                LocalLoginActivity.finishLogin(activity);
                break;

            case 4:
                LocalLoginActivity.moveFocusTo(activity, activity.digitInput2);
                break;

            case 5:
                LocalLoginActivity.moveFocusTo(activity, activity.digitInput3);
                break;

            case 6:
                LocalLoginActivity.moveFocusTo(activity, activity.digitInput4);
                break;
        }
    }
}
