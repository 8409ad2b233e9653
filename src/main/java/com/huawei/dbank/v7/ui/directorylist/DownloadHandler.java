/*
 * Handler that turns download messages into UI updates on a DBankListActivity, branching on
 * msg.what. Code 1 refreshes the progress percentage and code 2 closes progress and opens the
 * downloaded file. Codes 5, 505, 520, 1014 and 1016 close progress and show a toast or a dialog.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class DownloadHandler extends Handler {
	final DBankListActivity activity;

	DownloadHandler(DBankListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			DownloadItem downFile = (DownloadItem) msg.obj;
			// msg.obj must be a DownloadItem; getProgressPercent turns its lastUpdate into a
			// number and "%" is appended, e.g. 42 becomes "42%".
			String percentText = DBankListActivity.getProgressPercent(activity,
					downFile.lastUpdate) + "%";
			if (activity.progressDialog2 != null) {
				activity.progressDialog2.setMessageText(activity.getText(R.string.common_progress_dialog_message) + percentText);
			}
			break;
		}
		case 2: {
			LogWriter.log("DOWN_SUCCESS",
					"DOWN_SUCCESS");
			DBankListActivity.dismissProgress(activity);
			DownloadItem downloadFile = (DownloadItem) msg.obj;
			// A state of -1 marks logicManager loaded and opens saveDir as a local file; any other
			// state is passed on to openDownloadedFile.
			if (activity.state != -1) {
				DBankListActivity.openDownloadedFile(activity, activity.state,
						downloadFile);
			} else {
				activity.logicManager.loaded = true;
				activity.openLocalFile(downloadFile.saveDir);
			}
			break;
		}
		case 3: {
			Object fileItem3 = msg.obj;
			break;
		}
		case 5:
		case 505:
		case 520:
			DBankListActivity.dismissProgress(activity);
			// The failure toast is skipped only when obj equals the text
			// java.lang.NullPointerException; a null obj still gets the toast.
			if (msg.obj == null || !msg.obj.equals("java.lang.NullPointerException")) {
				MessageDialogs.showToast(AppConfig.topActivity, R.string.down_load_fail, 0);
			}
			break;
		case 6:
			LogWriter.log("DOWN_RECEIVE_MESSAGE",
					"DOWN_RECEIVE_MESSAGE");
			break;
		case 1014:
			DBankListActivity.dismissProgress(activity);
			activity.showDialog(13);
			break;
		case 1016:
			DBankListActivity.dismissProgress(activity);
			activity.showDialog(12);
			break;
		default:
			break;
		}
	}
}
