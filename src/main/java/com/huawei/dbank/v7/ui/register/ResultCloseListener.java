/*
 * Finishes the activity with result code -1, which is Activity.RESULT_OK, when the view is
 * clicked.
 */
package com.huawei.dbank.v7.ui.register;

import android.view.View;

final class ResultCloseListener implements View.OnClickListener {
	final RegisterLoginActivity activity;

	ResultCloseListener(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(-1);
		activity.finish();
	}
}
