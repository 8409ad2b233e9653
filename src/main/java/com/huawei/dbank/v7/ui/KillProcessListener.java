/*
 * OK button of UpdateHandler's install-failure dialog: it kills the current process at once,
 * without the session reset that exitApp performs.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class KillProcessListener
    implements android.content.DialogInterface.OnClickListener
{

    KillProcessListener(UpdateHandler updatehandler)
    {
        super();
        handler = updatehandler;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final UpdateHandler handler;
}
