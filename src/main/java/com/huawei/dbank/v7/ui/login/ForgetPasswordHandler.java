/*
 * Turns the codes sent to a ForgetPasswordActivity's handler into UI changes. Most codes re-enable
 * submission through resetSubmitState and show a message. Codes 900 and 901 switch on the captcha
 * requirement, and 1026 either shows dialog 2 or opens the reset page. Codes 20000 and 20001, sent
 * by UpdateTimerRunnable, animate the submit button and restore it. Each message, handled here or
 * not, is then passed on to ErrorHandler's handleMessage.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Intent;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 忘记密码页面处理器
 */
final class ForgetPasswordHandler extends ErrorHandler {

    final ForgetPasswordActivity activity;

    ForgetPasswordHandler(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        LogWriter.log("show", "@" + msg.what);

        switch (msg.what) {
            case 7:
                ForgetPasswordActivity.resetSubmitState(activity);
                MessageDialogs.show(activity, 2131296642, 0);
                break;

            case 8:
                ForgetPasswordActivity.resetSubmitState(activity);
                MessageDialogs.show(activity, 2131296652, 0);
                break;

            case 503:
                ForgetPasswordActivity.resetSubmitState(activity);
                // Unlike the other branches, code 503 shows its message on AppConfig.topActivity
                // rather than on this activity.
                MessageDialogs.show(AppConfig.topActivity, 2131296597, 0);
                break;

            case 505:
            case 520:
            case 1001:
            case 1032:
                ForgetPasswordActivity.resetSubmitState(activity);
                MessageDialogs.show(activity, 2131296353, 0);
                break;

            case 900:
                ForgetPasswordActivity.resetSubmitState(activity);
                // Setting inProgress makes ForgetPasswordSubmitListener open captcha dialog 900 on
                // the next submit instead of submitting directly.
                VerifyCodeLogic.inProgress = true;
                ForgetPasswordActivity.resetSubmitState(activity);
                break;

            case 901:
                // Code 901 also sets inProgress, but first shows a message through the application
                // context rather than the activity.
                MessageDialogs.show(AppConfig.appContext, 2131297047, 1);
                ForgetPasswordActivity.resetSubmitState(activity);
                VerifyCodeLogic.inProgress = true;
                break;

            case 1013:
                ForgetPasswordActivity.resetSubmitState(activity);
                activity.showDialog(1);
                break;

            case 1014:
                ForgetPasswordActivity.resetSubmitState(activity);
                MessageDialogs.show(activity, 2131296671, 0);
                break;

            case 1026:
                ForgetPasswordActivity.resetSubmitState(activity);

                // Dialog 2 is chosen when the entered account matches AppUtil.matchesPattern.
                if (AppUtil.matchesPattern(activity.accountInput)) {
                    activity.showDialog(2);
                }
                // 否则跳转到重置密码页面。
                else {
                    Intent resetPasswordIntent = new Intent(activity,
                            ResetPasswordActivity.class);
                    activity.startActivity(resetPasswordIntent);
                    // The forgot-password page stays open underneath ResetPasswordActivity and is
                    // recorded in DBankApplication's activities list.
                    com.huawei.dbank.v7.DBankApplication.getInstance().activities
                            .add(activity);
                }
                break;

            case 1056:
                MessageDialogs.show(activity, 2131296353, 0);
                ForgetPasswordActivity.resetSubmitState(activity);
                break;

            case 20000:
                // pendingAction is static on ForgetPasswordActivity and cycles 1 to 5, then wraps
                // to 0. The label therefore shows one to six dots: from 5 the next tick gives 6,
                // which wraps to 0 and leaves a single dot.
                ForgetPasswordActivity.pendingAction++;

                // 这里我们需要循环点字符串
                if (ForgetPasswordActivity.pendingAction > 5) {
                    ForgetPasswordActivity.pendingAction = 0;
                }

                StringBuilder progressText = new StringBuilder("正在验证帐号.");
                for (int i = 0; i < ForgetPasswordActivity.pendingAction; i++) {
                    progressText.append('.');
                }

                activity.submitButton.setText(progressText.toString());
                break;

            case 20001:
                // 20001 arrives once, when the timer thread ends. It restores the label from
                // resources, zeroes the dot counter for the next run and re-enables the button.
                activity.submitButton.setText(2131296286);
                ForgetPasswordActivity.pendingAction = 0;
                activity.submitButton.setEnabled(true);
                break;

            default:
                // Any code not listed still re-enables submission.
                ForgetPasswordActivity.resetSubmitState(activity);
                break;
        }

        // Runs after every branch, including the progress codes 20000 and 20001.
        super.handleMessage(msg);
    }
}
