/*
 * Dialog key listener that consumes the search key (84). On back (4), it dismisses the dialog and
 * finishes the whole activity, returning false for every key except search.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyFinishListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyeven
    ) {
        boolean flag = false;
        if (i == 84) {
            flag = true;
        } else if (i == 4) {
            dialoginterface.dismiss();
            activity.finish();
        }
        return flag;
    }

    final ColorLinkEditActivity activity;

    DialogKeyFinishListener(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
