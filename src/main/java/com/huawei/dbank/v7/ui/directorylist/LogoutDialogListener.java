/*
 * Dialog click handler that saves the checkbox state under the "checked" preference and then shuts
 * down in one of two ways. When checked, it clears the session globals and all notifications and
 * calls exitApp. When unchecked, it finishes every activity and this one and leaves the session
 * fields as they are.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
	final DirectoryListActivity activity;
	private final CheckBox checkBox;
	private final SharedPreferences.Editor editor;

	LogoutDialogListener(DirectoryListActivity activity, CheckBox checkBox, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// commit() writes the preference synchronously, before any state is cleared.
		if (checkBox.isChecked()) {
			editor.putBoolean("checked", true)
					.commit();
			AppConfig.autoStartEnabled = true;
			AppConfig.loggedIn = false;
			AppConfig.localPinPassed = false;
			AppConfig.isCancelled = false;
			AppConfig.uid = "";
			AppConfig.lastUploadTime = -1L;
			AppConfig.exitRequested = false;
			// Order here: the session fields are reset first, then AppUtil.logoutClearAll runs,
			// then all notifications are cancelled through topActivity, and exitApp comes last.
			AppUtil.logoutClearAll();
			NotificationManager nm = (NotificationManager) AppConfig.topActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			activity.exitApp();
		} else {
			AppConfig.exitRequested = false;
			editor.putBoolean("checked", false)
					.commit();
			DBankApplication.getInstance().finishAllActivities();
			DBankApplication.getInstance().finishPendingActivities();
			activity.finish();
		}
	}
}
