/*
 * Negative-button handler for the shortcut prompt; it only dismisses the dialog and leaves the
 * activity untouched.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener{
	final LauncherActivity activity;
	
	CancelListener(LauncherActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
