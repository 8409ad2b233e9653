/*
 * Dialog button listener that opens a fixed web address through a VIEW intent started from the
 * edit activity. Whichever installed app handles that intent shows the page.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class EditVipLinkClickListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Uri uri = Uri.parse("http://premium.filebox.example");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

    final ColorLinkEditActivity activity;
    
    EditVipLinkClickListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
