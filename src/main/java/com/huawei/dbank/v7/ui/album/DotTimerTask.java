/*
 * Timer callback that posts a message with what = 1 to the activity's updateHandler2, so the
 * button text change runs on that handler's thread rather than the timer thread.
 */
package com.huawei.dbank.v7.ui.album;

import android.os.Message;

import java.util.TimerTask;

final class DotTimerTask extends TimerTask {
	final AutoBackupSettingActivity activity;

	DotTimerTask(AutoBackupSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// need handler for thread change ui
		Message message = new Message();
		// Code 1 is the case DotUpdateHandler acts on.
		message.what = 1;
		activity.updateHandler2.sendMessage(message);
	}
        
}
