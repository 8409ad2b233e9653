/*
 * Watches the task table; on any change it posts message 100 with obj false to the activity's
 * handler, which then starts an ActivityTask with isGetTasks false.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TaskDataObserver extends ContentObserver {
	final NewbieTaskActivity activity;

	TaskDataObserver(NewbieTaskActivity activity,Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.v("zhangsan", "新手任务数据库数据发生变化！");
		Message msg = new Message();
		msg.what = 100;
		msg.obj = false;
		activity.handler.sendMessage(msg);
	}
}
