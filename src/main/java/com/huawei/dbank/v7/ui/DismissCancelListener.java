/*
 * Confirm-button handler for DBankActivity's upload-task-added dialog (282); it only dismisses the
 * dialog, which stays cached for the next showDialog.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class DismissCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissCancelListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final DBankActivity activity;
}
