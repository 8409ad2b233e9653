/*
 * Checks the conditions for an upload and then starts it from the file selection screen. It stops
 * with a message when no file is selected or no network is connected; otherwise it either asks for
 * confirmation or queues the files at once.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.setting.SettingActivity;

final class UploadStartClickListener implements View.OnClickListener {
	final UploadSelectFileActivity activity;

	UploadStartClickListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if ((this.activity.selectedFiles == null)
				|| (this.activity.selectedFiles.size() == 0)) {
			MessageDialogs.showMessage(this.activity, "没有选择任何上传文件！", 0);
		} else {
			DBankApplication application = DBankApplication
					.getInstance();
			if (!application.isNetworkConnected()) {
				MessageDialogs.showMessage(this.activity, "网络未连接，无法上传", 0);
			} else {
				// Only the case off Wi-Fi with the Wi-Fi setting on goes to the dialog; on Wi-Fi
				// the files are queued with the setting's value, and off Wi-Fi with the setting
				// off they are queued with false.
				boolean onWifi = ConnectionTask.isWifi(application);
				boolean wifiEnabled = SettingActivity.isWifiEnabled();
				// Ask first when not on Wi-Fi but the Wi-Fi setting is on
				if (!onWifi && wifiEnabled) {
					this.activity.showUploadConfirmDialog();
				} else {
					this.activity.addToUploadList(wifiEnabled);
				}
			}
		}
	}
}
