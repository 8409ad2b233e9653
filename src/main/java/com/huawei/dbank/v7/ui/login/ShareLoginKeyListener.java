/*
 * Handles keys on the loading dialog shown while a shared login fetches client data. Search is
 * swallowed. Back ends LoginActivity with a "login" false result.
 */
package com.huawei.dbank.v7.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class ShareLoginKeyListener implements DialogInterface.OnKeyListener
{
    final LoginActivity activity;

    ShareLoginKeyListener(LoginActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intentLogin = new Intent();
            intentLogin.putExtra("login", false);
            activity.setResult(Activity.RESULT_OK, intentLogin);
            activity.finish();
        }

        // Returning false lets the dialog handle Back itself as well.
        return false;
    }
}
