/*
 * Dialog button listener that only dismisses the dialog it is attached to; it holds the launcher
 * activity it was built with.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;

final class CancelDialogListener
    implements DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    final LauncherActivity activity;
    CancelDialogListener(LauncherActivity a)
    {
        super();
        activity = a;
    }
}
