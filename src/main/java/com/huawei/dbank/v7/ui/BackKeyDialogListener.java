/*
 * Key listener for the update-download progress dialog that installOrDownloadUpdate builds.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.dbank.v7.logic.download.TaskManager;

final class BackKeyDialogListener
    implements android.content.DialogInterface.OnKeyListener
{

    BackKeyDialogListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Key code 84 is KEYCODE_SEARCH; returning true consumes it, so the dialog ignores search.
        if (i == 84)
        {
            flag = true;
        } else
        {
            // Key code 4 is KEYCODE_BACK: the current TaskManager task is cancelled, and returning
            // false leaves the back key to the dialog's own handling.
            if (i == 4)
                TaskManager.getInstance().cancelCurrent();
            flag = false;
        }
        return flag;
    }

    final DBankActivity activity;
}
