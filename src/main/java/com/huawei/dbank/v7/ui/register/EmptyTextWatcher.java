/*
 * Implements every TextWatcher callback as an empty method, so registering it on a field reacts to
 * no text change.
 */
package com.huawei.dbank.v7.ui.register;

import android.text.Editable;
import android.text.TextWatcher;

final class EmptyTextWatcher implements TextWatcher {
	final RegisterLoginActivity activity;

	EmptyTextWatcher(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable seq) {
	}

	@Override
	public final void beforeTextChanged(CharSequence seq, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence seq, int textSize, int before, int count) {
	}
}
