/*
 * Positive-button handler of the delete confirmation built by MenuDeleteClickListener: it removes
 * the captured item through the FileManager singleton, then closes the dialog.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.filemanager.FileInfo;
import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final UploadItemAdapter owner;
	private final FileInfo item;

	ConfirmDeleteListener(UploadItemAdapter adapter,
			FileInfo item) {
		this.owner = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FileManager.getInstance().removeFile(this.item);
		dialog.dismiss();
	}
}
