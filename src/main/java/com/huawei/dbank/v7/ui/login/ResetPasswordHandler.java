/*
 * Maps result codes of the reset-password request to steps on ResetPasswordActivity. Each handled
 * code first dismisses progressDialog7 when it exists. Error codes show a message and sometimes
 * finish the page, while 1027 applies the new password and opens a fresh LoginActivity. Codes not
 * listed do nothing, and this override does not pass messages on to ErrorHandler.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Intent;
import android.os.Message;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * 重置密码Handler
 */
final class ResetPasswordHandler extends ErrorHandler {

    final ResetPasswordActivity activity;

    ResetPasswordHandler(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onReset() {
        // Keeps the base reset behaviour and also closes the progress dialog, which may be null if
        // it was never created.
        super.onReset();

        if (activity.progressDialog7 != null) {
            activity.progressDialog7.dismiss();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 503:

                if (activity.progressDialog7 != null) {
                    activity.progressDialog7.dismiss();
                }

                MessageDialogs.show(AppConfig.topActivity, 2131296597, 0);
                break;

            case 505:
            case 520:
            case 1001:
            case 1002:
            case 1032:

                if (activity.progressDialog7 != null) {
                    activity.progressDialog7.dismiss();
                }

                // These codes close the page after showing the message, unlike 503 and 551, which
                // leave it open.
                MessageDialogs.show(activity, 2131296279, 0);

                activity.finish();

                break;

            case 551:

                if (activity.progressDialog7 != null) {
                    activity.progressDialog7.dismiss();
                }

                MessageDialogs.show(activity, 2131296664, 0);
                break;

            case 1027:

                if (activity.progressDialog7 != null) {
                    activity.progressDialog7.dismiss();
                }

                // 密码重置成功，跳转到登录页面；

                // 更新全局变量
                AppConfig.authToken = activity.newPasswordInput.getText()
                        .toString();
                // The new password is copied into AppConfig.authToken before resetForm runs, so
                // the value is captured before the form is reset.
                activity.savePassword();

                // 清空表单
                activity.resetForm();

                MessageDialogs.show(activity, 2131296278, 0);

                // 关闭之前打开的所有页面
                com.huawei.dbank.v7.DBankApplication.getInstance()
                        .finishAllActivities();

                // The new LoginActivity is started only after finishAllActivities returns, and
                // this page finishes itself last.
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(loginIntent);

                activity.finish();
                break;
        }
    }
}
