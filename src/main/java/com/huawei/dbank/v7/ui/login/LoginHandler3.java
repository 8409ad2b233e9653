package com.huawei.dbank.v7.ui.login;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * Handler for LoginActivity that routes client-initialisation results by message code.
 */
final class LoginHandler3 extends Handler {
	final LoginActivity activity;

	LoginHandler3(LoginActivity login_activity) {
		this.activity = login_activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		int i = msg.what;
		String description = (String) msg.obj;

		switch (i) {
		// The auth outcome arrives as a string in obj. Only an exact "true" authorises; anything
		// else is re-posted to clientHandler as 505.
		case 1100:
			 activity.progressDialog.dismiss();
				LoginActivity.access$1800(activity);
				if(description.equals("true"))
				{
                 activity.onClientAuthorized();
				}
				else
				{
					LogWriter.log(activity.logTag, "CLIENT AUTH ERROR");
					activity.clientHandler.sendMessage(activity.clientHandler.obtainMessage(505,activity.logTag));
				}
			
			
			break;

		// All these codes share one failure path: toast, log, dismiss the progress dialog, then
		// access$1800.
		case 520:
		case 505:
		case 1001:
		case 1002:
		case 1032:
			
			MessageDialogs.showToast(activity, R.string.LovePanTipsClientInitErr, 0);
			LogWriter.log(activity.logTag, "init client faile");
			activity.progressDialog.dismiss();
			LoginActivity.access$1800(activity);
			
			break;

		default:
			break;
		}

	}
}
