/*
 * Clears the login password field when clicked, and does nothing if the activity has no password
 * input yet.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

final class LoginClearClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClearClickListener(LoginActivity login_activity) {
		this.activity = login_activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.passwordInput != null) {
			activity.passwordInput.setText("");
		}
	}
}
