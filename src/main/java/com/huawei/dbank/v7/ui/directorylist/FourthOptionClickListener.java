/*
 * Click handler passing option 3 and the activity's filePath to DBankListActivity.openTypedFile,
 * printing any exception, then dismissing dialog 11 even when the call fails.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.View;

final class FourthOptionClickListener implements View.OnClickListener {

	final DBankListActivity activity;

	FourthOptionClickListener(DBankListActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}

	@Override
	public final void onClick(View v) {
		try {
			DBankListActivity.openTypedFile(activity, 3, activity.filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.dismissDialog(11);
	}
}
