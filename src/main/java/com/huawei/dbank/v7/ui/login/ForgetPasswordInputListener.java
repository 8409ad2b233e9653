/*
 * Handles the confirm button of the captcha input dialog. An empty entry shows a message and keeps
 * the dialog open. A non-empty entry stores the code in VerifyCodeLogic.verifyCode and submits the
 * account again through ForgetPasswordActivity.submitAccount.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.widget.EditText;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

import java.lang.reflect.Field;

/**
 * 验证码输入确认框按钮监听器
 */
final class ForgetPasswordInputListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;

    private final EditText input;

    ForgetPasswordInputListener(ForgetPasswordActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString();

        // 如果没有输入，暂不提交请求，并阻止对话框的关闭
        if (text.equals("")) {
            MessageDialogs.show(AppConfig.appContext, 2131297048, 1);

            try {
                // mShowing is looked up on the dialog's direct superclass. If it is not declared
                // there, the exception is only printed and the dialog closes as usual.
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 允许对话框正常关闭
            try {
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                // Setting mShowing back to true undoes an earlier empty attempt, so this press can
                // close the dialog.
                field.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 保存输入的验证码
            VerifyCodeLogic.verifyCode = text;
            // The account is submitted only after a non-empty code has been stored.
            ForgetPasswordActivity.submitAccount(activity);
        }
    }
}
