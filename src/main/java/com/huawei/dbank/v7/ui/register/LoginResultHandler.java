/*
 * Turns login result codes into dialogs or navigation, and most branches first dismiss the
 * activity's dialogs. Success codes store account data, open MyNetDiskListActivity and finish
 * AppConfig.topActivity. Code 1103 with a body other than "true" is re-sent as 1002, so its JSON
 * error is reported there.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.Intent;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.account.AccountManager;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultHandler extends ErrorHandler {
	final RegisterLoginActivity activity;

	LoginResultHandler(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int status = msg.what;
		String detail = (String) msg.obj;
		LogWriter.log("login handle", "-------------------------" + msg.what);

		try {
			switch (status) {
			// The body must be JSON with an "error" field. The values "6" and "8" each map to a
			// dialog, and other values show nothing. A missing field or invalid JSON goes to the
			// catch below.
			case 1002: {
				RegisterLoginActivity.dismissDialogs(this.activity);
				JSONObject resultObject = new JSONObject(detail);

				String errMsg = resultObject.getString("error");
				if (errMsg.equals("6")) {
					MessageDialogs.show(AppConfig.topActivity,
							R.string.register_warn_connection_wrong, 0);
				} else if (errMsg.equals("8")) {
					MessageDialogs.show(AppConfig.topActivity,
							R.string.register_warn_account_wrong, 0);
				}
				break;
			}
			case 501:
				RegisterLoginActivity.dismissDialogs(this.activity);
				MessageDialogs.show(AppConfig.topActivity,
						R.string.register_warn_input_too_much, 0);
				break;
			case 503:
				RegisterLoginActivity.dismissDialogs(this.activity);
				MessageDialogs.show(AppConfig.topActivity,
						R.string.register_warn_connection_broken, 0);
				break;
			case 505:
			case 520:
			case 1001:
			case 1032:
			case 9051: {
				RegisterLoginActivity.dismissDialogs(this.activity);
				MessageDialogs.show(AppConfig.topActivity,
						R.string.register_warn_remote_server_error, 0);
				break;
			}
			// Dismisses dialogs and cancels the pending login request if one exists, without
			// showing a message.
			case 1022:
				RegisterLoginActivity.dismissDialogs(this.activity);
				if (activity.loginRequest != null) {
					activity.loginRequest.cancel();
				}
				break;
			case 500: {

				RegisterLoginActivity.dismissDialogs(this.activity);
				MessageDialogs.show(AppConfig.topActivity,
						R.string.register_warn_remote_server_error_500, 0);

				break;
			}
			case 1012: {
				RegisterLoginActivity.dismissDialogs(this.activity);
				// The uid from the body's "user.uid" field is saved in the account_uid
				// preferences, keyed by AppConfig.userAgent. commit writes it synchronously before
				// the paths are initialised and the next screen starts.
				AppConfig.uid = new JSONObject(detail).getString("user.uid");
				AppConfig.topActivity.getSharedPreferences("account_uid", 0)
						.edit()
						.putString(AppConfig.userAgent, AppConfig.uid)
						.commit();
				AppUtil.initNetdiskPaths();
				Intent intent1 = new Intent();
				intent1.setClass(AppConfig.topActivity,
						MyNetDiskListActivity.class);
				AppConfig.topActivity.startActivity(intent1);
				AppConfig.topActivity.finish();
				break;
			}
			case 1103: {
				if (detail.equals("true")) {
					RegisterLoginActivity.dismissDialogs(this.activity);
					RegisterLoginActivity.saveCredentials();
					MessageDialogs.show(AppConfig.topActivity,
							R.string.register_password_complete, 1);
					AccountManager.getInstance().setAccount(null);
					Intent intent = new Intent();
					intent.setClass(AppConfig.topActivity,
							MyNetDiskListActivity.class);
					AppConfig.topActivity.startActivity(intent);
					AppConfig.topActivity.finish();
				} else {
					// A body other than "true" is posted back to this handler as code 1002 with
					// the same text, so it is parsed as a JSON error message on the next pass.
					this.sendMessage(this.obtainMessage(1002, detail));
				}
				break;
			}
			default:
				RegisterLoginActivity.dismissDialogs(this.activity);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MessageDialogs.show(AppConfig.topActivity,
					R.string.register_warn_remote_server_error, 0);
		}
		super.handleMessage(msg);
	}
}
