/*
 * Button handler for RegisterHandler's account-used dialog that opens LoginActivity from the
 * register screen; the register screen itself is not finished.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.v7.ui.login.LoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
    final RegisterHandler registerHandler;
    
    LoginRedirectListener(RegisterHandler registerHandler) {
        this.registerHandler = registerHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(registerHandler.activity, LoginActivity.class);
        registerHandler.activity.startActivity(intent);
    }
}
