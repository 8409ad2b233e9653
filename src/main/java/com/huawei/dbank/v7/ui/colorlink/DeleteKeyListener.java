/*
 * Handles the delete key in the recipient field. When the field is empty and contact tags exist,
 * each press advances the state of the last tag. Once that state passes 1, the tag is removed and
 * the contacts are redrawn.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.dbank.v7.ui.colorlink.custom.ContactTagView;

/**
 * This class is special for DEL key delete.<br>
 */
final class DeleteKeyListener implements android.view.View.OnKeyListener {
    final ColorLinkEditActivity activity;

    DeleteKeyListener(ColorLinkEditActivity colorlinkeditactivity) {
        activity = colorlinkeditactivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag = false;
        // 67 is KEYCODE_DEL. Other keys, a non-empty field or no tags return false, so normal
        // editing applies.
        if (i != 67 || activity.contactViews == null || activity.contactViews.size() <= 0
                || ((EditText) view).getText().length() != 0) {
            return flag;
        }
        if (keyevent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        ContactTagView contacttagview = (ContactTagView) activity.contactViews
                .get(activity.contactViews.size() - 1);
        // States cycle modulo 4. For example, a tag in state 0 goes to 1 and stays on the first
        // press, then goes to 2 and is removed on the second.
        int j = (contacttagview.getState() + 1) % 4;
        contacttagview.setState(j);
        contacttagview.invalidate();
        if (j > 1) {
            activity.contactViews.remove(contacttagview);
            activity.refreshContacts("", "");
        }
        flag = true;
        return flag;
    }
}
