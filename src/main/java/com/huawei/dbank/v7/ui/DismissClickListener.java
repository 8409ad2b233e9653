/*
 * Confirm-button handler for DBankActivity's not-logged-in dialog (280); a click only dismisses
 * that dialog.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissClickListener(DBankActivity dbankactivity)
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
