/*
 * Click listener that refreshes the captcha. It puts a fixed drawable into the captcha image, when
 * one has been set, and asks VerifyCodeLogic to fetch a new code through the activity's
 * captchaLoader.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

/**
 * 验证码按钮监听器
 */
final class ForgetPasswordImageListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    /**
     * 验证码图片
     */
    ImageView image;

    ForgetPasswordImageListener(ForgetPasswordActivity activity) {
        this.activity = activity;
        image = null;
    }

    public final void setImage(ImageView image) {
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        // image stays null until setImage is called; the new code is fetched either way.
        if (image != null) {
            image.setImageResource(2130837855);
        }

        // 获取验证码图片
        VerifyCodeLogic.fetchCode(activity.captchaLoader);
    }
}
