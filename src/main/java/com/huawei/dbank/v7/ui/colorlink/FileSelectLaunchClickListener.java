/*
 * Dialog button listener that opens the file picker activity for a result with request code 2428.
 * The result comes back to the edit activity under that code.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.content.Intent;

final class FileSelectLaunchClickListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent();
		intent.setClass(activity, ColorLinkFileSelectActivity.class);
		activity.startActivityForResult(intent, 2428);
	}

	final ColorLinkEditActivity activity;

	FileSelectLaunchClickListener(ColorLinkEditActivity colorlinkeditactivity) {
		activity = colorlinkeditactivity;
	}
}
