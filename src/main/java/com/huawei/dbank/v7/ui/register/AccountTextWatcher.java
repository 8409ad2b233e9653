/*
 * Keeps the account field's helper views in step with its text after each edit: an error label
 * shows when the text matches either AppUtil pattern, and otherwise a clear button shows only
 * while the field is non-empty.
 */
package com.huawei.dbank.v7.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.dbank.v7.util.AppUtil;

final class AccountTextWatcher implements TextWatcher {
    final RegisterActivity activity;
    
    AccountTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String inputtedAccount = s.toString();
        // A match on either pattern shows the error and hides the clear button, whatever the
        // text's length.
        if (AppUtil.matchesPattern(inputtedAccount) || AppUtil.matchesOtherPattern(inputtedAccount)) {
            activity.accountError.setVisibility(View.VISIBLE);
            activity.clearAccountButton.setVisibility(View.GONE);
        } else {
            activity.accountError.setVisibility(View.GONE);
            if (inputtedAccount.length() == 0) {
                activity.clearAccountButton.setVisibility(View.GONE);
            } else {
                activity.clearAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
