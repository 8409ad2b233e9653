/*
 * Runs the forgot-password screen: the typed account is checked against two AppUtil patterns,
 * stored in AppConfig.userAgent and sent in a ForgetPasswordRequest whose results go to handler.
 * Sending also creates a loading dialog and starts a countdown on the same handler;
 * resetSubmitState later dismisses the dialog, stops the countdown and restores the submit button
 * text. Dialog 1 answers an unregistered or rejected account, dialog 2 offers a return to login,
 * and dialog 900 collects an image verification code fetched again on each showing.
 */
package com.huawei.dbank.v7.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.ForgetPasswordRequest;
import com.huawei.dbank.v7.logic.verifycode.ImageHandler;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 功能说明：忘记密码
 */

public class ForgetPasswordActivity extends DBankActivity {
    
    AutoCompleteTextView accountInputView;
    
    /**
     * Last text read by submitAccount, never null once that method has run; onCreateDialog(1)
     * reads it to choose its dialog.
     */
    public String accountInput;
    
    TextView titleView = null;
    
    TextView resendView = null;
    
    Button submitButton;
    
    UpdateTimer countdownTimer = null;
    
    /**
     * Both the request and the countdown timer are given this handler.
     */
    Handler handler = new ForgetPasswordHandler(this);
    
    LoadingDialog progressDialog3;
    
    /**
     * Called by submitAccount right after the request is executed; builds the loading dialog and
     * starts a countdown of 300 on handler.
     */
    final void startVerification() {
        progressDialog3 = new LoadingDialog(ForgetPasswordActivity.this);
        progressDialog3.setMessage(getString(R.string.dbank_sending_captcha_text));
        progressDialog3.setOnKeyListener(AppConfig.backKeyListener);
        
        countdownTimer = new UpdateTimer(handler, 300);
        countdownTimer.start();
    }
    
    /**
     * Static, so one value is shared by every instance of this screen.
     */
    static int pendingAction = 0;
    
    /**
     * Draws into the image view given in onCreateDialog(900); onPrepareDialog fetches each new
     * code through it.
     */
    ImageHandler captchaLoader = new ImageHandler();
    
    static void launch(ForgetPasswordActivity activity, Class target, Bundle bundle) {
        activity.launchActivity(target, bundle, false, 0, true);
    }
    
    /**
     * Calls stop on countdownTimer with no null check, so it must run after startVerification; the
     * dialog reference is cleared after dismiss, so a later call skips that part.
     */
    static void resetSubmitState(ForgetPasswordActivity activity) {
        if (activity.progressDialog3 != null) {
            activity.progressDialog3.dismiss();
            activity.progressDialog3 = null;
        }
        activity.countdownTimer.stop();
        String text = activity.getResources().getString(2131296637);
        activity.submitButton.setText(text);
    }
    
    static void submitAccount(ForgetPasswordActivity activity) {
        // Null text is read as an empty string, so the empty check below also covers no text.
        activity.accountInput = activity.accountInputView.getText() == null ? ""
            : activity.accountInputView.getText().toString();
        if (activity.accountInput != null && !activity.accountInput.equals("")) {
            // 账号格式校验
            if (!AppUtil.matchesPattern(activity.accountInput)
                && !AppUtil.matchesOtherPattern(activity.accountInput)) {
                MessageDialogs.show(AppConfig.topActivity, 2131296302, 0);
            } else {
                // Disabled before the request goes out, so further taps cannot send another one;
                // this method does not enable it again.
                activity.submitButton.setEnabled(false);
                // Both patterns lead to the same request. The account is kept in
                // AppConfig.userAgent, the account the later steps (ResetPasswordActivity) read.
                if (AppUtil.matchesPattern(activity.accountInput)) {
                    AppConfig.userAgent = activity.accountInput;
                    ForgetPasswordRequest request = new ForgetPasswordRequest(activity.handler,
                        "https://api.storage.example/rest.php");
                    request.account = AppConfig.userAgent;
                    request.execute();
                    activity.startVerification();
                } else if (AppUtil.matchesOtherPattern(activity.accountInput)) {
                    AppConfig.userAgent = activity.accountInput;
                    ForgetPasswordRequest request = new ForgetPasswordRequest(activity.handler,
                        "https://api.storage.example/rest.php");
                    request.account = AppConfig.userAgent;
                    request.execute();
                    activity.startVerification();
                }
            }
        } else {
            // Empty input gets a different message from badly formed input.
            MessageDialogs.show(AppConfig.topActivity, 2131296275, 0);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // On key down, home is consumed and does nothing, and back closes only this
                // screen.
                case KeyEvent.KEYCODE_HOME:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    this.finish();
                    return true;
                default:
                    break;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        
        accountInputView = (AutoCompleteTextView)findViewById(R.id.enterpassword_phonenumber_account);
        
        titleView = (TextView)findViewById(R.id.enterpassword_lastest_title);
        
        resendView = (TextView)findViewById(R.id.enterpassword_resend_phone);
        resendView
            .setOnClickListener(new ForgetPasswordClearListener(this));
        
        submitButton = (Button)findViewById(R.id.enterpassword_next_phone);
        
        accountInputView.addTextChangedListener(new ForgetPasswordTextWatcher(this));
        
        submitButton
            .setOnClickListener(new ForgetPasswordSubmitListener(this));
        
        Button btnBack = (Button)findViewById(R.id.activity_reset_password_back);
        btnBack.setOnClickListener(new ForgetPasswordCloseListener(this));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            // 检查是否可以显示该对话框
            if (!AppUtil.matchesOtherPattern(accountInput)) {
                MessageDialogs.show(this, R.string.title_login_or_register_fail, 0);
            } else {
                
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setMessage(R.string.login_noregister_title_text).setNegativeButton(R.string.common_cancel, new ForgetPasswordDismissListener(this))
                    .setPositiveButton(R.string.to_register, new ForgetPasswordRegisterListener(this));
                builder.create().show();
            }
        }
        
        // Ids 1 and 2 show their alert at once and leave dialog null, so they reach
        // super.onCreateDialog below like any id other than 900.
        if (id == 2) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(R.string.login_reset_pwd_give_up_title).setTitle(R.string.login_reset_pwd_give_up)
                .setPositiveButton(R.string.to_login, new ForgetPasswordLoginListener(this));
            builder.create().show();
        }
        
        Dialog dialog = null;
        
        // Android keeps a dialog created here for later showDialog calls, so this view is built
        // once and onPrepareDialog refreshes it on each showing.
        if (id == 900) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            
            builder.setTitle(R.string.dialog_title_auth_input);
            
            View view = LayoutInflater.from(this).inflate(R.layout.description_verify_image,
                null, false);
            
            ImageView displayView = (ImageView)view.findViewById(R.id.description_verify_image_display);
            
            TextView clickView = (TextView)view.findViewById(R.id.description_verify_image_update);
            
            EditText inputView = (EditText)view.findViewById(R.id.description_verify_image_input);
            
            // The loader and the refresh listener get the same image view, so a fetched code and a
            // manual refresh draw in the same place.
            captchaLoader.setImageView(displayView);
            
            ForgetPasswordImageListener refreshListener = new ForgetPasswordImageListener(this);
            
            refreshListener.setImage(displayView);
            
            clickView.setOnClickListener(refreshListener);
            
            // The submit listener is given the input field so it can read the typed code when
            // pressed.
            builder.setPositiveButton(R.string.submit, new ForgetPasswordInputListener(this, inputView));
            
            builder.setOnKeyListener(new ForgetPasswordKeyListener(this));
            
            builder.setView(view);
            
            dialog = builder.create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
        
    }
    
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        
        switch (id) {
            case 900:
                // 每一次显示对话框都重取图片
                VerifyCodeLogic.fetchCode(captchaLoader);
                
                // Clearing and focusing the field gives each showing an empty entry for the new
                // image.
                EditText imageInputText = (EditText)dialog.findViewById(R.id.description_verify_image_input);
                imageInputText.setText("");
                // 输入设置
                imageInputText.requestFocus();
                break;
            default:
                break;
        }
    }
}
