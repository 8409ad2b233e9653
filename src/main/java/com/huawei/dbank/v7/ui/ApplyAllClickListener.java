/*
 * Click handler for the apply-all button of DBankActivity's rename dialog (100017): it closes that
 * dialog, then passes the activity's fileList and taskId to FileManager.removeFiles.
 */
package com.huawei.dbank.v7.ui;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class ApplyAllClickListener
    implements android.view.View.OnClickListener
{

    ApplyAllClickListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(View view)
    {
        activity.dismissDialog(100017);
        FileManager.getInstance().removeFiles(((DBankActivity)activity).fileList, activity.taskId);
    }

    final DBankActivity activity;
}
