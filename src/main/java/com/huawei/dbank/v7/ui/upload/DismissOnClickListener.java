/*
 * Button handler for the missing-file alert in UploadItemAdapter.openFile; it only closes the
 * dialog and changes no state.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final UploadItemAdapter owner;

	DismissOnClickListener(UploadItemAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
