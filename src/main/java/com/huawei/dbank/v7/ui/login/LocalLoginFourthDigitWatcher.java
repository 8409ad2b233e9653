/*
 * Watches the last unlock box and, once it is filled, checks the four boxes against the stored
 * local password. A match, or an empty stored password, leads to LocalLoginActivity.finishLogin. A
 * mismatch shows a message and schedules code 1, which LocalLoginHandler answers with resetDigits.
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 第四个数字框监听器
 */
final class LocalLoginFourthDigitWatcher implements TextWatcher {

    final LocalLoginActivity activity;

    LocalLoginFourthDigitWatcher(LocalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Nothing happens for empty text. Otherwise the boxes are joined in order; for example, 1,
        // 2, 3 and 4 give "1234".
        if (activity.digitInput4.getText().toString().equals("") == false) {
            // 填入的解锁密码
            String password = activity.digitInput1.getText().toString()
                    + activity.digitInput2.getText().toString()
                    + activity.digitInput3.getText().toString()
                    + activity.digitInput4.getText().toString();

            // 去除输入框焦点
            activity.digitInput4.setFocusableInTouchMode(false);

            // 比较密码是否相同
            String localPassword = AppUtil.getLocalPassword();

            // With no stored password, the entered digits are not compared and login finishes at
            // once.
            if (!localPassword.equals("")) {
                // On a match, 0 sends LocalLoginHandler down the keyboard-hide and finishLogin
                // path.
                if (localPassword.equals(password)) {
                    // 密码一致
                    LocalLoginActivity.scheduleDigitTask(activity, 0);
                } else {
                    // 密码不一致，提示用户
                    MessageDialogs.show(activity, 2131296979, 0);
                    // 1 is the code LocalLoginHandler handles with resetDigits, so the boxes are
                    // cleared for another try.
                    LocalLoginActivity.scheduleDigitTask(activity, 1);
                }
            } else {
                // Unlike the match path, this calls finishLogin directly, without going through
                // the handler or hiding the keyboard.
                LocalLoginActivity.finishLogin(activity);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {}
}
