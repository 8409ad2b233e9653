/*
 * Positive button of the reinstall dialog. If the app named by selectedTask's getSummary launches,
 * the task gets rowSpan 6. Otherwise, if the download is still present, it gets 4 and its APK
 * install starts. Failing both, it gets -2 with a toast asking to redo the task. Each branch saves
 * the task through AppDao.updateApp.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.download2.DownloadManager;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class ReinstallClickListener implements DialogInterface.OnClickListener {

	final NewbieTaskActivity activity;

	ReinstallClickListener(NewbieTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (DownloadManager.getInstance().launchApp(
				activity.selectedTask.getSummary())) {
			activity.selectedTask.setRowSpan(6);
			AppDao.getInstance().updateApp(activity.selectedTask);
		} else if (DownloadManager.getInstance().isDownloaded(
				activity.selectedTask)) {
			MessageDialogs.showToast(activity.context, "应用被卸载了，需要重新安装！",
					Toast.LENGTH_SHORT);
			activity.selectedTask.setRowSpan(4);
			AppDao.getInstance().updateApp(activity.selectedTask);
			DownloadManager.getInstance().installApk(activity.selectedTask);
		} else {
			MessageDialogs.showToast(activity.context, "应用需要点击做任务重新下载安装！",
					Toast.LENGTH_SHORT);
			activity.selectedTask.setRowSpan(-2);
			AppDao.getInstance().updateApp(activity.selectedTask);
		}
	}
}
