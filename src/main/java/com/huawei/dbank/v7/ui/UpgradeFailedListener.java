/*
 * OK button of DBankActivity's invalid-package dialog (100014), shown when the downloaded APK's
 * MD5 does not match; it leaves the app through exitApp.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class UpgradeFailedListener
    implements android.content.DialogInterface.OnClickListener
{

    UpgradeFailedListener(DBankActivity dbankactivity)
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
