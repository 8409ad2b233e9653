/*
 * Empties the account field; that change then reaches AccountTextWatcher, which updates the error
 * and clear-button views.
 */
package com.huawei.dbank.v7.ui.register;

import android.view.View;

final class ClearAccountListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    ClearAccountListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.accountInput.setText("");
    }
}
