/*
 * OK button of DBankActivity's no-network dialog (100015), which UpdateHandler opens on code 1016;
 * pressing it leaves the app through exitApp.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class NoNetworkListener
    implements android.content.DialogInterface.OnClickListener
{

    NoNetworkListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.exitApp();
    }

    final DBankActivity activity;
}
