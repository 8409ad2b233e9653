/*
 * Submits the verification code entered in activity.codeInput as a login request with a digest
 * Authorization header, after checking that the field is not empty.
 */
package com.huawei.dbank.v7.ui.register;

import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.common.LoginUrls;
import com.huawei.dbank.v7.logic.request.RegisterRequest;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.HeaderTokenizer;

final class LoginClickListener implements View.OnClickListener {
	final RegisterLoginActivity activity;

	LoginClickListener(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String inputField = activity.codeInput.getText().toString();
		// With an empty code only a warning dialog appears; the button stays enabled and no
		// request is made.
		if (inputField == null || inputField.equals("")) {
			MessageDialogs.show(AppConfig.topActivity,
					R.string.register_warn_verifycode_empty, 0);
		} else {
			// The confirm button is disabled before the request, so it cannot be tapped again
			// while the request runs.
			activity.confirmButton.setEnabled(false);
			activity.loginRequest = new RegisterRequest(
					activity.messageHandler, "https://account.example/auth");

			String url = LoginUrls.loginUrl;
			String httpMethod = "POST";
			String pwd = AppConfig.userAgent;
			String uid = activity.codeInput.getText().toString();
			String digest = activity.authToken;
			// activity.authToken is the challenge stored by the 401 case of SubmitStatusHandler, and
			// the Authorization header is built from it.
			HeaderTokenizer headerTokenizer = new HeaderTokenizer(digest);
			// The header takes AppConfig.userAgent as the password argument and the typed code as
			// the user argument, signed for a POST to LoginUrls.loginUrl. Headers are added before
			// execute runs.
			String credJsonString = headerTokenizer.parseDigest()
					.buildAuthorization(pwd, uid, httpMethod, url);

			activity.loginRequest
					.addHeader("Authorization", credJsonString);
			activity.loginRequest.setMobile(AppConfig.userAgent);
			activity.loginRequest.setCredentials(AppConfig.userAgent,
					AppConfig.authToken);
			activity.loginRequest.execute();
			RegisterLoginActivity.showLoginProgress(activity);
		}
	}
}
