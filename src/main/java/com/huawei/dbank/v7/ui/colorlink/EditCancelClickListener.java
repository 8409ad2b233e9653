/*
 * Dialog button listener with an empty click handler, so the button's standard dismissal of the
 * dialog is the only effect of pressing it.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;

final class EditCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final ColorLinkEditActivity activity;

    EditCancelClickListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
