/*
 * Logs one fixed message for every key event the dialog receives and returns false, leaving back
 * and all other keys to the default handling.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class EditPopupBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        Log.i("ColorLink", "back btn pressed");
        return false;
    }

    final ColorLinkEditActivity activity;
    
    EditPopupBackKeyListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
