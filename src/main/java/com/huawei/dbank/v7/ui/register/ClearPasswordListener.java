/*
 * Empties the password field when it exists; PasswordTextWatcher then sees a zero length and hides
 * the clear button.
 */
package com.huawei.dbank.v7.ui.register;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener {
    final RegisterActivity activity;
    
    ClearPasswordListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.passwordInput != null) {
            activity.passwordInput.setText("");
        }
    }
}
