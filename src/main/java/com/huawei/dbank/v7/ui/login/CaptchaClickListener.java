package com.huawei.dbank.v7.ui.login;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

/**
 * Refresh link of the verification code dialog (900): fetches a new code image into the
 * dialog's image view through the activity's dialogHelper.
 */
final class CaptchaClickListener implements View.OnClickListener {
	final LoginActivity activity;

	/**
	 * Stays null until assigned. Once set, the placeholder is shown while a new code is fetched.
	 */
	ImageView imageView;

	CaptchaClickListener(LoginActivity activity) {
		this.activity = activity;
		imageView = null;
	}

	@Override
	public final void onClick(View v) {
		if (imageView != null) {
			imageView.setImageResource(R.drawable.ic_captcha_default_new);
		}
		VerifyCodeLogic.fetchCode(activity.dialogHelper);
	}
}
