/*
 * Turns typed recipient text into contacts. When the last character in the field is a space,
 * carriage return or newline, the trimmed text is passed to refreshContacts as a new entry and the
 * field is cleared.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * This class is special for space/enter input.<br>
 */
final class SpaceEnterTextWatcher implements TextWatcher {
    final ColorLinkEditActivity activity;

    SpaceEnterTextWatcher(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the final character is checked, so a space in the middle does not split the text.
        // For example, "ann bob " yields the single entry "ann bob".
        if (!(String.valueOf(editable)).equalsIgnoreCase("") && editable.length() != 0) {
            if (String.valueOf(editable.charAt(editable.length() - 1)).equalsIgnoreCase(" ")) {
                Log.i("ColorLink", "Space -------------------------------------------");
                String s = String.valueOf(editable).trim();
                if (s.length() > 0) {
                    activity.refreshContacts("", s);
                }
                // Clearing fires this watcher again with empty text, which the first test ignores.
                // A lone space trims to nothing, so no empty entry is added.
                editable.clear();
            } else if (String.valueOf(editable.charAt(editable.length() - 1)).equalsIgnoreCase("\r")
                    || String.valueOf(editable.charAt(editable.length() - 1)).equalsIgnoreCase("\n")) {
                Log.i("ColorLink", "Enter -------------------------------------------");
                String s = String.valueOf(editable).trim();
                if (s.length() > 0) {
                    activity.refreshContacts("", s);
                }
                editable.clear();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
