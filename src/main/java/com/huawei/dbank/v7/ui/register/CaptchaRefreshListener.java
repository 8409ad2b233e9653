package com.huawei.dbank.v7.ui.register;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

final class CaptchaRefreshListener implements View.OnClickListener {
	final RegisterActivity activity;

	/**
	 * Stays null until assigned. Once set, the placeholder is shown while a new code is fetched.
	 */
	ImageView imageView;

	CaptchaRefreshListener(RegisterActivity activity) {
		this.activity = activity;
		imageView = null;
	}

	@Override
	public final void onClick(View v) {
		/* 显示过渡图片 */
		if (imageView != null) {
			imageView.setImageResource(R.drawable.ic_captcha_default_new);
		}

		// The fetch runs even when imageView is null, and the reply goes to captchaLoader.
		VerifyCodeLogic.fetchCode(activity.captchaLoader);
	}

}
