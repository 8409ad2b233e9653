/*
 * Shows the password clear button while there is text and hides it otherwise, setting its
 * visibility in all three TextWatcher callbacks.
 */
package com.huawei.dbank.v7.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {
    final RegisterActivity activity;
    
    PasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs last for an edit, so this whole-length test decides the final state: deleting one
        // character from "abc" sets GONE in onTextChanged (count 0) but VISIBLE here (length 2).
        if (s.length() == 0) {
            activity.clearPasswordButton.setVisibility(View.GONE);
        } else {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count == 0) {
            activity.clearPasswordButton.setVisibility(View.GONE);
        } else {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 0) {
            activity.clearPasswordButton.setVisibility(View.GONE);
        } else {
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        } 
    }
}
