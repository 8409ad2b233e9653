/*
 * Handles keys on the loading dialog of a shared-credential login. Search is swallowed. Back
 * cancels networkTask, sends 1022 to requestHandler and dismisses the dialog.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginCancelKeyListener implements DialogInterface.OnKeyListener
{
    final LoginActivity activity;

    LoginCancelKeyListener(LoginActivity activity)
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
            activity.networkTask.cancel();
            activity.requestHandler.sendEmptyMessage(1022);
            dialog.dismiss();
        }
        // Back also returns false, so the dialog's own key handling still runs.
        return false;
    }
}
