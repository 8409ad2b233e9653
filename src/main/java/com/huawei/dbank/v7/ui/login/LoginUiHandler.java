/*
 * Applies login-page UI updates posted to LoginActivity as message codes. 1 clears the password, 2
 * advances the dotted progress label, 3 restores the login button, and 5 sets the loading state
 * from arg1.
 */
package com.huawei.dbank.v7.ui.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 登录页面的处理器
 */
final class LoginUiHandler extends Handler {

    final LoginActivity activity;

    LoginUiHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Codes not listed are ignored.
        switch (msg.what) {
            // 清空密码框的密码
            case 1:
                activity.passwordInput.setText("");
                break;

            // 更新ui
            case 2:
                // counter is static on LoginActivity and cycles 1 to 5, then 0, so the label
                // carries one to six dots. From 5 the next tick gives 6, which wraps to 0 and
                // shows a single dot.
                LoginActivity.counter++;

                // 这里我们需要循环点字符串
                if (LoginActivity.counter > 5) {
                    LoginActivity.counter = 0;
                }

                StringBuilder progressText = new StringBuilder("正在登录中.");
                for (int i = 0; i < LoginActivity.counter; i++) {
                    progressText.append('.');
                }

                activity.loginButton.setText(progressText.toString());
                Log.i(activity.logTag, "updateui");
                break;

            case 3:
                activity.loginButton.setClickable(true);
                activity.loginButton.setText(2131296282);
                break;

            case 5:
                // Only an arg1 of 0 turns loading off; any other value, negatives included, turns
                // it on.
                if (msg.arg1 == 0) {
                    activity.setLoading(false);
                }
                else {
                    activity.setLoading(true);
                }
                break;
        }
    }
}
