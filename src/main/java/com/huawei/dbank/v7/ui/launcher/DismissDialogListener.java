/*
 * Dialog button listener that dismisses its dialog when clicked and keeps a reference to the
 * launcher activity that created it.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;

final class DismissDialogListener
    implements DialogInterface.OnClickListener
{
    final LauncherActivity activity;

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    DismissDialogListener(LauncherActivity a)
    {
        super();
        activity = a;
    }
}
