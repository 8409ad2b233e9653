/*
 * Replace button of DBankActivity's rename dialog (100017): it closes the dialog first, then calls
 * FileManager.removeTask with the activity's current taskId.
 */
package com.huawei.dbank.v7.ui;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class ReplaceFileClickListener
    implements android.view.View.OnClickListener
{

    ReplaceFileClickListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(View view)
    {
        activity.dismissDialog(100017);
        FileManager.getInstance().removeTask(activity.taskId);
    }

    final DBankActivity activity;
}
