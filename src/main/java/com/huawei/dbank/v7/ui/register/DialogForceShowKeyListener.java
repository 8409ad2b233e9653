/*
 * Key listener for the verify-code dialog that, on each back-key press, sets the dialog's private
 * mShowing flag to true by reflection.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

final class DialogForceShowKeyListener implements DialogInterface.OnKeyListener {
    final RegisterActivity activity;
    
    DialogForceShowKeyListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Marks the dialog as showing again so that the back key can dismiss it.
                try {
                    // The field is looked up only on the direct superclass of the dialog's runtime
                    // class; any failure is printed and ignored.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }    
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs
        // with the restored flag.
        return false;
    }
}
