/*
 * Negative-button handler of the delete confirmation; it only closes the dialog, so FileManager is
 * never called and the item stays as it is.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final UploadItemAdapter owner;

	DeleteCancelListener(UploadItemAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
