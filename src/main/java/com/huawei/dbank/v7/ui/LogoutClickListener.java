/*
 * Confirm button of DBankActivity's logout dialog (281); in this class a click's only effect is a
 * call to reportDevice on DeviceManager's shared instance.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.device.DeviceManager;

final class LogoutClickListener
    implements android.content.DialogInterface.OnClickListener
{

    LogoutClickListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DeviceManager.getInstance().reportDevice();
    }

    final DBankActivity activity;
}
