/*
 * Positive-button handler for the shortcut prompt: dismisses the dialog, then asks the activity to
 * broadcast the home-screen shortcut request.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener{
	final LauncherActivity activity;
	
	ShortcutConfirmListener(LauncherActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.createShortcut();
		
	}

}
