/*
 * Dialog button listener that restores the launcher's sign-in button to enabled, with its normal
 * text resource and text color, and then dismisses the dialog.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;

final class RetryClickListener
    implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.signInButton.setEnabled(true);
        activity.signInButton.setText(0x7f09023d);
        activity.signInButton.setTextColor(activity.getResources().getColor(0x7f080000));
        dialog.dismiss();
    }

    final LauncherActivity activity;
    RetryClickListener(LauncherActivity a)
    {
        super();
        activity = a;
    }
}
