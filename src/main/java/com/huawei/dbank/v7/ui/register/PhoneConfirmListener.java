/*
 * Confirm-button handler of the verify-code dialog: an empty code gets a toast and keeps the
 * dialog open, while a non-empty code is stored in VerifyCodeLogic.verifyCode and the registration
 * is submitted again.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

import java.lang.reflect.Field;

final class PhoneConfirmListener implements DialogInterface.OnClickListener {
    final RegisterActivity activity;
    private final EditText input;
    
    PhoneConfirmListener(RegisterActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String verifyCode = input.getText().toString();
        // Only the exact empty string is rejected; the input is not trimmed, so a lone space is
        // passed on as a code.
        if (verifyCode.equals("")) {
        	MessageDialogs.showToast(AppConfig.appContext, R.string.e_input_vcode, Toast.LENGTH_LONG);        	
            // Clearing mShowing makes the following dismiss a no-op, so the dialog stays open.
            try {
                // The field is looked up only on the direct superclass of the dialog's runtime
                // class; a failure is only printed.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
        	// Sets mShowing back to true, undoing an earlier empty attempt, so that the dialog's
        	// own dismiss after this click does close it.
        	try {
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }        	
        	VerifyCodeLogic.verifyCode = verifyCode;
        	RegisterActivity.submitRegistration(activity);
        }

    }
}
