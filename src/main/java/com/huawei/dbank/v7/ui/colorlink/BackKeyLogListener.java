/*
 * Dialog key listener that logs one fixed message for every key event, not only back, and returns
 * false so the dialog's own key handling still runs.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class BackKeyLogListener implements DialogInterface.OnKeyListener {
    final ColorLinkEditActivity activity;

    BackKeyLogListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        Log.i("ColorLink", "back btn pressed");
        return false;
    }
}
