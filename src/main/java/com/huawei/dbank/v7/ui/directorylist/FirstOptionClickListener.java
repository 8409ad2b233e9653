/*
 * Click handler passing option 0 and the activity's filePath to DBankListActivity.openTypedFile,
 * printing any exception, then dismissing dialog 11 even when the call fails.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.View;

final class FirstOptionClickListener implements View.OnClickListener {

	final DBankListActivity activity;

	FirstOptionClickListener(DBankListActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}

	public final void onClick(View v) {
		try {
			DBankListActivity.openTypedFile(activity, 0, activity.filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.dismissDialog(11);
	}

}
