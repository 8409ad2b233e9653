/*
 * Click handler that stops the transfer of the activity's selectedItem. It resets that item's
 * progress to 0, drops its cached dialog and progress view, and cancels its task. It then shows a
 * wait dialog, which DeleteTimerTask closes two seconds later after removing the request.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;

import java.util.Timer;

final class DeleteListener implements DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	DeleteListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		DirectoryListActivity.updateItemProgress(0,
				this.activity.selectedItem);
		dialog.cancel();
		DirectoryListActivity.dialogs
				.remove(this.activity.selectedItem.path);
		DirectoryListActivity.onBeforeLoad();
		DirectoryListActivity.progressViews
				.remove(this.activity.selectedItem.path);
		TaskManager.getInstance().cancelTask(this.activity.selectedItem);
		// The wait dialog is built on AppConfig.topActivity, not on this activity.
		LoadingDialog progressDialog = new LoadingDialog(AppConfig.topActivity);
		progressDialog
				.setMessageText(this.activity.getText(R.string.common_wait));
		progressDialog.show();
		// Each click gets its own Timer, and DeleteTimerTask cancels it after its single run so
		// the timer thread ends.
		Timer closeProgressDialogTimer = new Timer();
		closeProgressDialogTimer.schedule(new DeleteTimerTask(this,
				progressDialog, closeProgressDialogTimer),
				2000L);
	}
}
