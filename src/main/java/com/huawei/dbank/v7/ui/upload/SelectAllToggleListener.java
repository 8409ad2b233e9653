/*
 * Toggles the selection of all files: when every file is already selected it clears them,
 * otherwise it selects them all, and it refreshes the select button in both cases.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

final class SelectAllToggleListener implements View.OnClickListener {
	final UploadSelectFileActivity activity;

	SelectAllToggleListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity.allFilesSelected()) {
			this.activity.deselectAllFiles();
		} else {
			this.activity.selectAllFiles();
		}
		this.activity.updateSelectButton();
	}
}
