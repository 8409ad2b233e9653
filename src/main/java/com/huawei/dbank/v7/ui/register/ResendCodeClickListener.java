/*
 * Requests a new verification code. It starts a one-second UpdateTimer on activity.resendHandler,
 * disables and greys the resend link, sends the request with replies going to the same handler,
 * and clears the code field.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.RegisterRequest;
import com.huawei.dbank.v7.ui.login.UpdateTimer;

final class ResendCodeClickListener implements View.OnClickListener {
	final RegisterLoginActivity activity;

	ResendCodeClickListener(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Log.i("RegisterLoginActivity", "onClick重新发送验证码");
		activity.resendTimer = new UpdateTimer(activity.resendHandler, 1000);
		// Disabling the link stops further taps from starting a second timer and request while
		// this one runs.
		activity.resendLink.setClickable(false);
		activity.resendLink.setEnabled(false);
		activity.resendTimer.start();

		Resources textColor = activity.getResources();

		int colorId;

		colorId = R.color.font_gray;

		activity.resendLink.setTextColor(textColor.getColor(colorId));

		RegisterRequest resendRequest = new RegisterRequest(activity.resendHandler,
				"https://account.example/auth");
		resendRequest.setMobile(AppConfig.userAgent);
		resendRequest.setCredentials(AppConfig.userAgent,
				AppConfig.authToken);
		// The request uses AppConfig.userAgent both as the mobile value and as the credential
		// user, paired with AppConfig.authToken.
		resendRequest.execute();
		RegisterLoginActivity.showResendStatus(activity);

		/*        之前的输入数据清空 */
		activity.codeInput.setText("");
	}
}
