/*
 * Dialog key listener that consumes the search key (84). On back (4), it cancels the activity's
 * pending task if one exists and dismisses the dialog, still returning false.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyCancelListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        boolean flag = false;
        if (i == 84) {
            flag = true;
        } else if (i == 4) {
    		if (activity.pendingTask != null)
    			activity.pendingTask.cancel();            
    		dialoginterface.dismiss();
        }
        return flag;
    }

    final ColorLinkEditActivity activity;

    DialogKeyCancelListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
