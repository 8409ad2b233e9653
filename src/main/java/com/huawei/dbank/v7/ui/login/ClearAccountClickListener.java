/*
 * Empties the login account field on tap; that edit runs AccountTextWatcher again.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

final class ClearAccountClickListener implements View.OnClickListener
{
    final LoginActivity activity;

    ClearAccountClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
    	activity.accountInput.setText("");
    }
}
