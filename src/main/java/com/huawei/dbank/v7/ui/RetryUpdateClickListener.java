/*
 * Upgrade button of DBankActivity's new-version dialog (100011): it dismisses that dialog, then
 * installs the cached package or starts the download with a progress dialog.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class RetryUpdateClickListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryUpdateClickListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dismissDialog(100011);
        activity.installOrDownloadUpdate();
    }

    final DBankActivity activity;
}
