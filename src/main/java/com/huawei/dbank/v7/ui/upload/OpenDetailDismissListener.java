/*
 * Button handler for the details dialog from MenuDetailClickListener; it only closes the dialog
 * and changes no state.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class OpenDetailDismissListener implements DialogInterface.OnClickListener {
	final UploadItemAdapter owner;

	OpenDetailDismissListener(UploadItemAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
