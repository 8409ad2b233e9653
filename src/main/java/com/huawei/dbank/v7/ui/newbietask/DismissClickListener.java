/*
 * Dialog button listener that only closes its dialog; NewbieTaskActivity uses it for the reinstall
 * prompt's negative button.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final NewbieTaskActivity activity;

	DismissClickListener(NewbieTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
