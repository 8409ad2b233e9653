/*
 * Handles the confirm button of an exit dialog that has a check box, storing its state under the
 * key "checked". Checked means a full sign-out: the shared login flags are reset, stored user data
 * is cleared, notifications are cancelled and the app exits. Unchecked means only the app's
 * running and pending activities are finished, and the login state is left as it is.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

final class RememberChoiceClickListener
    implements DialogInterface.OnClickListener
{
    final LauncherActivity activity;
    private final CheckBox checkBox;
    private final android.content.SharedPreferences.Editor editor;

    RememberChoiceClickListener(LauncherActivity a, CheckBox box, android.content.SharedPreferences.Editor e)
    {
        super();
        activity = a;
        checkBox = box;
        editor = e;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(checkBox.isChecked())
        {
            // commit writes synchronously, so the choice is saved before the app state is torn
            // down.
            editor.putBoolean("checked", true).commit();
            // Resets the static session flags in AppConfig before clearing stored data, so nothing
            // reads a stale uid or login state afterwards.
            AppConfig.autoStartEnabled = true;
            AppConfig.loggedIn = false;
            AppConfig.localPinPassed = false;
            AppConfig.isCancelled = false;
            AppConfig.uid = "";
            AppConfig.lastUploadTime = -1L;
            AppConfig.exitRequested = false;
            AppUtil.logoutClearAll();
            ((NotificationManager)AppConfig.topActivity.getSystemService("notification")).cancelAll();
            activity.exitApp();
        }
        else
        {
            // Clears only the exit request flag, stores false, then finishes both the running and
            // the pending activities.
            AppConfig.exitRequested = false;
            editor.putBoolean("checked", false).commit();
            DBankApplication.getInstance().finishAllActivities();
            DBankApplication.getInstance().finishPendingActivities();
        }
    }
}
