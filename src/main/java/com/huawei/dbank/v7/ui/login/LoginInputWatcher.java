/*
 * Shows the login screen's extra link view while the watched text has content and hides it
 * otherwise. All three callbacks toggle the same view. Android calls them in the order before, on,
 * after, so afterTextChanged decides the final state. Deleting one letter of "ab" gives count 0 in
 * onTextChanged (GONE), then length 1 in afterTextChanged (VISIBLE).
 */
package com.huawei.dbank.v7.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginInputWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginInputWatcher(LoginActivity login_activity) {
		this.activity = login_activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() != 0) {
			activity.extraLinkView.setVisibility(View.VISIBLE);
		} else {
			activity.extraLinkView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (count != 0) {
			activity.extraLinkView.setVisibility(View.VISIBLE);
		} else {
			activity.extraLinkView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (count != 0) {
			activity.extraLinkView.setVisibility(View.VISIBLE);
		} else {
			activity.extraLinkView.setVisibility(View.GONE);
		}
	}
}
