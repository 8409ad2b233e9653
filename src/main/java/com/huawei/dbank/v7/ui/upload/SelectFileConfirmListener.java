/*
 * Moves the file browser up one directory when clicked away from the root; at the root the click
 * does nothing.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

final class SelectFileConfirmListener implements View.OnClickListener {
	final UploadSelectFileActivity activity;

	SelectFileConfirmListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!this.activity.isRootPath()) {
			this.activity.goUpDirectory();
		}
	}
}
