/*
 * Dismisses the dialog, then opens a fixed web address with a VIEW intent started from the
 * launcher activity. The system chooses which installed app handles the address.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VipPageClickListener
    implements DialogInterface.OnClickListener
{
    final LauncherActivity activity;

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Uri uri = Uri.parse("http://vip.cloud.example/");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

    VipPageClickListener(LauncherActivity a)
    {
        super();
        activity = a;
    }
}
