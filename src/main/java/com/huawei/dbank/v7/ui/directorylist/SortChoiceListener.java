package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.TaskManager;

final class SortChoiceListener implements DialogInterface.OnClickListener {

	final DBankListActivity activity;

	SortChoiceListener(DBankListActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}

	/**
	 * Stores the chosen index as the state, restarts the task, then closes the dialog before
	 * showing the download progress dialog.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		activity.state = which;
		TaskManager.getInstance().startTask(activity.logicManager, activity.handler);
		dialog.dismiss();
		DBankListActivity.showProgressDialog(activity);
	}
}
