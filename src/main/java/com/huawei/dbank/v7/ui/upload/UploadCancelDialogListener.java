/*
 * Dialog button handler that queues the selected files through addToUploadList with false, then
 * closes the dialog.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class UploadCancelDialogListener implements DialogInterface.OnClickListener {
	final UploadSelectFileActivity activity;

	UploadCancelDialogListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.addToUploadList(false);
		dialog.dismiss();
	}
}
