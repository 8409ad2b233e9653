/*
 * Closes the file selection screen by finishing its activity, without calling addToUploadList.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

final class UploadSelectCloseListener implements View.OnClickListener {
	final UploadSelectFileActivity activity;

	UploadSelectCloseListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
