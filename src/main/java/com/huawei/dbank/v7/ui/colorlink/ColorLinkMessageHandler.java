/*
 * Carries results of the edit screen's background work back to the activity. Each message code is
 * handled in one of four ways: it closes the loading dialog and shows an error toast or a
 * follow-up dialog, it forwards upload progress, it refreshes the screen state, or, for code 2419,
 * it passes the received URL array to the activity to send. Any code not listed ends the screen
 * and returns to the launcher.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

/**
 * this class is special for color link activity messages handling.<br>
 */
final class ColorLinkMessageHandler extends Handler {
    final ColorLinkEditActivity activity;

    ColorLinkMessageHandler(ColorLinkEditActivity colorlinkeditactivity) {
        // The no-argument Handler constructor binds to the looper of the creating thread, so this
        // handler must be built on a thread that has one.
        super();
    	activity = colorlinkeditactivity;
    }

    @Override
    public final void handleMessage(Message message) {
		switch (message.what) {
		case 2419:
			activity.loadingDialog.dismiss();
			// the payload is the urls array of ColorLinkAddressesRequest; a payload of the wrong type
			// or a failure while sending is only logged; the dialog is already gone.
			try {
				JsonArray urls = (JsonArray) message.obj;
				activity.sendColorLinks(urls);
			} catch (Exception exception) {
				LogWriter.log("ColorLink", exception.getMessage());
			}
			break;
		case 505:
		case 520:
			MessageDialogs
					.showMessage(AppConfig.appContext, R.string.colorlink_upgrade_error, 0);
			activity.loadingDialog.dismiss();
			break;
		
		case 2422:
		case 2425:
			activity.loadingDialog.dismiss();
			activity.showDialog(2430);
			break;
		case 2423:
			activity.loadingDialog.dismiss();
			activity.showDialog(2429);
			break;
		case 2424:
			MessageDialogs.showMessage(AppConfig.appContext, R.string.colorlink_upgrade_buildver_error2, 0);
			activity.loadingDialog.dismiss();
			break;
		case 2426:
			MessageDialogs.showMessage(AppConfig.appContext, R.string.colorlink_upgrade_file_not_complete, 0);
			activity.loadingDialog.dismiss();
			break;
		case 2420:
			activity.loadingDialog.dismiss();
			break;
		// arg1 is passed straight to showUploadProgress; the log line reads it as a percentage.
		case 2415:
			Log.i("ColorLink", "Receive data------------------ " + message.arg1 + "%");
			activity.showUploadProgress(message.arg1);
			break;
		// These three codes only refresh the state and leave the loading dialog as it is.
		case 2416:
		case 2417:
		case 2418:
			activity.refreshState();
			break;
		// Any other code opens the launcher before finishing, so the user lands there rather than
		// on the previous screen.
		default:
			activity.loadingDialog.dismiss();
			Intent intent = new Intent(activity, LauncherActivity.class);
			activity.startActivity(intent);
			MessageDialogs.showMessage(AppConfig.appContext, R.string.colorlink_upgrade_file_not_complete, 0);
			activity.finish();
			break;
		}
    }
}
