package com.huawei.dbank.v7.ui.login;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * Handler for LoginActivity that routes client-initialisation results by message code.
 */
final class ClientInitHandler extends Handler {
	final LoginActivity activity;

	ClientInitHandler(LoginActivity login_activity) {
		this.activity = login_activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		int i = msg.what;
		String description = (String) msg.obj;

		switch (i) {
		// The auth outcome arrives as a string in obj. Only an exact "true" authorises; anything
		// else is re-posted to fetchHandler as 505.
		case 1100:
			 activity.progressDialog6.dismiss();
				activity.setLoading(false);
				if(description.equals("true"))
				{
                 activity.startSharedLogin();
				}
				else
				{
					LogWriter.log(activity.logTag, "CLIENT AUTH ERROR");
					activity.fetchHandler.sendMessage(activity.fetchHandler.obtainMessage(505,activity.logTag));
				}
			
			
			break;

		// All these codes share one failure path: toast, log, dismiss the progress dialog, then
		// re-enable the controls.
		case 520:
		case 505:
		case 1001:
		case 1002:
		case 1032:
			
			MessageDialogs.showToast(activity, R.string.LovePanTipsClientInitErr, 0);
			LogWriter.log(activity.logTag, "init client faile");
			activity.progressDialog6.dismiss();
			activity.setLoading(false);
			
			break;

		default:
			break;
		}

	}
}
