/*
 * OK button of UpdateHandler's download-error dialog; it reaches the activity through the
 * handler's activity field and calls exitApp.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class RestartClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RestartClickListener(UpdateHandler updatehandler)
    {
        super();
        handler = updatehandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        handler.activity.exitApp();
    }

    final UpdateHandler handler;
}
