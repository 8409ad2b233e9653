/*
 * Sets the activity's fileNameEdited flag whenever the watched field reports a text change. This
 * watcher only ever sets the flag to true, and its other two callbacks do nothing.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.text.Editable;
import android.text.TextWatcher;

final class EditDirtyWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        activity.fileNameEdited = true;
    }

    final ColorLinkEditActivity activity;

    EditDirtyWatcher(ColorLinkEditActivity colorlinkeditactivity) {
    	activity = colorlinkeditactivity;
    }
}
