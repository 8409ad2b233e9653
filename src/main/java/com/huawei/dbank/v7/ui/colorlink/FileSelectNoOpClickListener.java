/*
 * Dialog button listener with an empty click handler, leaving only the dialog's standard dismissal
 * when the button is pressed.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;

final class FileSelectNoOpClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}

	final ColorLinkFileSelectActivity activity;

	FileSelectNoOpClickListener(ColorLinkFileSelectActivity colorlinkfileselectactivity) {
		activity = colorlinkfileselectactivity;
	}
}
