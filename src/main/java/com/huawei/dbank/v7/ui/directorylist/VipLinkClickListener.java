/*
 * Dialog button handler that dismisses the dialog, then opens a fixed web page with an ACTION_VIEW
 * intent and lets the system choose the app.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VipLinkClickListener implements DialogInterface.OnClickListener {

	final DirectoryListActivity activity;

	VipLinkClickListener(DirectoryListActivity directoryactivity) {
		activity = directoryactivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Uri uri = Uri.parse("http://vip.netdisk.example/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

}
