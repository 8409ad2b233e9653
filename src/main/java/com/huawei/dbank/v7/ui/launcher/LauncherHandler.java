/*
 * Receives sign-in request replies: what 100 passes the JSON result to handleSignResult, and every
 * other what value shows the sign failure dialog with id 3.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonObject;

final class LauncherHandler extends Handler {
	final LauncherActivity activity;

	LauncherHandler(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			LauncherActivity.handleSignResult(activity, (JsonObject) msg.obj);
			break;
		case 503:
		case 505:
		case 520:
		case 1001:
		case 1002:
		case 1032:
			activity.showDialog(3);
			break;
		default:
			activity.showDialog(3);
			break;
		}
	}
}
