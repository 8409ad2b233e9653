/*
 * Item handler of the open-as chooser: the index of the tapped row goes to openByType together
 * with the captured file path, then the dialog closes.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class OpenTypeClickListener implements DialogInterface.OnClickListener {
	final UploadItemAdapter owner;
	private final String path;

	OpenTypeClickListener(UploadItemAdapter adapter,
			String path) {
		this.owner = adapter;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.openByType(which, this.path);
		dialog.dismiss();
	}
}
