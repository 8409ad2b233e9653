/*
 * Timer task that DeleteListener schedules once with a two-second delay. When it runs, it removes
 * the selected item's request and the current task from TaskManager, dismisses the wait dialog and
 * cancels its own Timer.
 */
package com.huawei.dbank.v7.ui.directorylist;

import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

final class DeleteTimerTask extends TimerTask {
	private final LoadingDialog progressDialog;
	private final Timer timer;
	final DeleteListener listener;

	DeleteTimerTask(DeleteListener deleteListener, LoadingDialog progressDialog, Timer timer) {
		this.listener = deleteListener;
		this.progressDialog = progressDialog;
		this.timer = timer;
	}

	@Override
	public final void run() {
		TaskManager.getInstance().removeRequest(listener.activity.selectedItem);
		TaskManager.getInstance().removeCurrent();
		this.progressDialog.dismiss();
		this.timer.cancel();
	}
}
