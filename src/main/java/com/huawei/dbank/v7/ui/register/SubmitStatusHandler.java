/*
 * Reacts to submission status codes for the activity. Error codes dismiss dialogs and show a
 * warning, and some of them also reset the form. Codes 20000 and 20001 animate and then restore
 * the confirm button. Any unlisted code only dismisses the dialogs.
 */
package com.huawei.dbank.v7.ui.register;

import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class SubmitStatusHandler extends ErrorHandler {
	final RegisterLoginActivity activity;

	SubmitStatusHandler(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		LogWriter.log("show", "@" + msg.what);

		switch (msg.what) {
		// Code 7 keeps the form and replaces the status text with the user-check notice.
		case 7:
			RegisterLoginActivity.dismissDialogs(activity);
			MessageDialogs.show(activity, R.string.register_warn_in_challenge, 0);
			activity.statusText.setText(activity
					.getString(R.string.register_notice_user_check));
			break;
		case 8:
			RegisterLoginActivity.dismissDialogs(activity);
			MessageDialogs.show(activity,
					R.string.register_warn_incorrect_response, 0);
			RegisterLoginActivity.resetForm(activity);
			break;
		case 401:
			// The message object is kept as activity.authToken, which LoginClickListener later
			// turns into the Authorization header. In this case the dialog is shown before the
			// others are dismissed.
			activity.authToken = msg.obj.toString();
			activity.statusText.setText(activity.getString(R.string.register_notice_correct_response, AppConfig.userAgent));
			MessageDialogs.show(activity, R.string.register_notice_network_error, 0);
			RegisterLoginActivity.dismissDialogs(activity);
			break;
		case 505:
		case 520:
		case 1001:
		case 1032: {
			RegisterLoginActivity.dismissDialogs(activity);
			MessageDialogs.show(activity,
					R.string.register_warn_server_error, 0);
			RegisterLoginActivity.resetForm(activity);
			break;
		}
		// Unlike the server-error cases, code 1003 does not reset the form.
		case 1003: {
			RegisterLoginActivity.dismissDialogs(activity);
			MessageDialogs.show(activity, R.string.register_warn_password_error, 0);
			break;
		}
		case 503: {
			RegisterLoginActivity.dismissDialogs(activity);
			MessageDialogs.show(AppConfig.topActivity,
					R.string.register_warn_connection_broken, 0);
			break;
		}
		case 20000: {
			// unusedCounter is static, so every instance shares it. It cycles 1 to 5 then 0, giving 0
			// to 5 extra dots after the text.
			RegisterLoginActivity.unusedCounter = RegisterLoginActivity.unusedCounter + 1;

			if (RegisterLoginActivity.unusedCounter > 5) {

				RegisterLoginActivity.unusedCounter = 0;
			}

			// Example: with unusedCounter at 5, the increment gives 6, which wraps to 0, so the
			// button shows the base text with its single dot.
			StringBuilder text = new StringBuilder("正在提交数据.");
			for (int i = 0; i < RegisterLoginActivity.unusedCounter; i++) {
				text.append('.');
			}
			activity.confirmButton.setText(text.toString());
			break;
		}

		// Restores the button after submission and resets unusedCounter, so the next run starts at one
		// extra dot.
		case 20001: {
			activity.confirmButton.setText(R.string.submit);
			RegisterLoginActivity.unusedCounter = 0;
			// Re-enables activity.confirmButton, which LoginClickListener disables when a login is
			// sent.
			activity.confirmButton.setEnabled(true);
			break;
		}

		default:
			RegisterLoginActivity.dismissDialogs(activity);
			break;
		}
		super.handleMessage(msg);
	}
}
