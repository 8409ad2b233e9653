package com.huawei.dbank.v7.ui.newbietask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.huawei.dbank.getNewTasksFinish", sent once the server's task list is stored, and
 * reloads the list the same way onResume does.
 */
final class TaskFinishReceiver extends BroadcastReceiver {
	final NewbieTaskActivity activity;

	TaskFinishReceiver(NewbieTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ActivityTask task = new ActivityTask(activity);
		task.execute(Boolean.TRUE);
	}
}
