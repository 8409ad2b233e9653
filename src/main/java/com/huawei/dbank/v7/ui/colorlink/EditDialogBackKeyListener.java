/*
 * Logs a fixed message for every key event, not only back, and returns false so the dialog's
 * default handling, including closing on back, still runs.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class EditDialogBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        Log.i("ColorLink", "back btn pressed");
        return false;
    }

    final ColorLinkEditActivity activity;

    EditDialogBackKeyListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
