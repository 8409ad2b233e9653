/*
 * Confirm button of the verify-code dialog. An empty code shows a message and keeps the dialog
 * open. A non-empty code is stored in VerifyCodeLogic.verifyCode and starts LoginActivity.doLogin.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.widget.EditText;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

import java.lang.reflect.Field;

final class PasswordDialogClickListener implements DialogInterface.OnClickListener
{
    final LoginActivity activity;
    
    private final EditText input;

    PasswordDialogClickListener(LoginActivity activity, EditText input)
    {
        this.activity = activity;
        this.input = input;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String verifyCode = input.getText().toString().trim();
        if (verifyCode.equals(""))
        {
            MessageDialogs.showMessage(AppConfig.appContext, R.string.login_verifycode_empty, 1);

            try
            {
                // Clears the private mShowing field of the dialog's superclass, so the dismissal
                // that follows the button click skips this dialog and it stays open. A reflection
                // failure is only printed.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // Puts mShowing back to true, so this time the dismissal after the click closes
                // the dialog.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            VerifyCodeLogic.verifyCode = verifyCode;
            // The code is stored before doLogin, which starts the request.
            activity.doLogin();
        }
    }
}
