/*
 * Dialog button listener with an empty click handler; the neutral button's press only dismisses
 * the dialog in the standard way.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;

final class EditNeutralClickListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final ColorLinkEditActivity activity;

    EditNeutralClickListener(ColorLinkEditActivity colorlinkeditactivity) {
        activity = colorlinkeditactivity;
    }
}
