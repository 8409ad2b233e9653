/*
 * Second registration step, opened with the "auth" extra: it shows a status line naming
 * AppConfig.userAgent, takes a code in codeInput, and wires its confirm, resend and close controls
 * to listener classes. The static helpers show and dismiss two loading dialogs with their timer,
 * store the credentials and reset the form. The resend link starts disabled while resendTimer
 * runs, and the three Handler fields are created at construction, two of them feeding the timers.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.request.RegisterRequest;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.login.UpdateTimer;

public class RegisterLoginActivity extends DBankActivity {

    static int unusedCounter = 0;
    private final String tag = "RegisterLoginActivity";
    RegisterRequest loginRequest;
    /**
     * Same strings as the literal keys that saveCredentials writes.
     */
    private final String accountKey = "account";
    private final String passwordKey = "password";
    
    LoadingDialog loadingDialog;
    LoadingDialog verifyDialog;
    TextView statusText;
    EditText codeInput;
    Button confirmButton;
    TextView resendLink;

    /**
     * Dismisses whichever dialogs exist and nulls them, so repeated calls skip them;
     * countdownTimer is stopped, but its reference is kept.
     */
    static void dismissDialogs(RegisterLoginActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        if (activity.verifyDialog != null) {
            activity.verifyDialog.dismiss();
            activity.verifyDialog = null;
        }
        if (activity.countdownTimer != null) {
            activity.countdownTimer.stop();
        }
    }

    // Stores the account and the encrypted password for later logins.
    static void saveCredentials() {
        // Written to the preferences named by AppConfig.rememberPasswordKey, opened in private
        // mode from AppConfig.topActivity.
        SharedPreferences.Editor editor = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0).edit();
        editor.putString("account", AppConfig.userAgent);
        editor.putString("password", AesUtil.encrypt(AppConfig.authToken));
        // The flag marks the stored password as the output of AesUtil.encrypt rather than plain
        // text.
        editor.putBoolean("is_aes_encript", true);
        // commit writes synchronously and returns only after the save has finished.
        editor.commit();
    }

    // Clears the entered code after a rejected or failed submit.
    static void resetForm(RegisterLoginActivity activity) {
        activity.codeInput.setText("");
    }

    static void showResendStatus(RegisterLoginActivity activity) {
        activity.statusText.setText(activity.getString(R.string.register_resend_done_status));
    }

    /**
     * Shows the login wait dialog, whose back key goes to a BackKeyListener bound to this screen,
     * and starts a new countdownTimer that feeds countdownHandler; dismissDialogs undoes both.
     */
    static void showLoginProgress(RegisterLoginActivity activity) {
        activity.loadingDialog = new LoadingDialog(activity);
        activity.loadingDialog.setMessage(activity.getString(R.string.loginTips));
        activity.loadingDialog.setOnKeyListener(new BackKeyListener(activity));
        activity.loadingDialog.show();
        activity.countdownTimer = new UpdateTimer(activity.countdownHandler, 300);
        activity.countdownTimer.start();
    }

    /**
     * Unlike showLoginProgress, this starts no timer and uses AppConfig's shared back-key
     * listener.
     */
    static void showVerifyProgress(RegisterLoginActivity activity) {
        activity.verifyDialog = new LoadingDialog(activity);
        activity.verifyDialog.setMessage(activity.getString(R.string.loadingTips4));
        activity.verifyDialog.setOnKeyListener(AppConfig.backKeyListener);
        activity.verifyDialog.show();
    }

    /**
     * Same key policy as RegisterActivity: HOME is swallowed, BACK finishes the screen, and
     * everything else goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        int keyCode = event.getKeyCode();
        switch(event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch(keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        break;
                    default:
                        ret = super.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.ACTION_MULTIPLE:
            default:
                ret = super.dispatchKeyEvent(event);
                break;
        }
        return ret;
    }

    /**
     * Replaced in onCreate by the "auth" extra, which RegisterHandler fills from its 401 reply; it
     * becomes null if the extra is absent.
     */
    String authToken = "";
    UpdateTimer countdownTimer = null;
    UpdateTimer resendTimer = null;
    private final int countdownSeconds = 60;
    /**
     * Starts at countdownSeconds, which is 60.
     */
    int remainingSeconds = countdownSeconds;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_login);
        authToken = getIntent().getStringExtra("auth");

        codeInput = (EditText)findViewById(R.id.phone_code_input);
        confirmButton = (Button)findViewById(R.id.register_login_button);
        resendLink = (TextView)findViewById(R.id.register_resend_button);
        resendLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        statusText = (TextView)findViewById(R.id.register_login_status);
        // The status text is formatted with the account that submitRegistration saved in
        // AppConfig.userAgent.
        statusText.setText(this.getString(R.string.register_resend_default_status, AppConfig.userAgent));
        codeInput.addTextChangedListener(new EmptyTextWatcher(this));
        confirmButton.setOnClickListener(new LoginClickListener(this));
        resendLink.setTextColor(this.getResources().getColor(R.color.link_color));
        resendLink.setOnClickListener(new ResendCodeClickListener(this));
        resendTimer = new UpdateTimer(resendHandler, 1000);
        // The resend link is both unclickable and disabled when resendTimer starts; nothing in
        // this class turns it back on.
        resendLink.setClickable(false);
        resendLink.setEnabled(false);
        resendTimer.start();

        Button clickToClose = (Button)findViewById(R.id.result_button);
        clickToClose.setOnClickListener(new ResultCloseListener(this));
    }

    /**
     * These handlers are built during construction, before onCreate passes resendHandler to
     * resendTimer; showLoginProgress passes countdownHandler to countdownTimer.
     */
    Handler messageHandler = new LoginResultHandler(this);
    Handler countdownHandler = new SubmitStatusHandler(this);
    Handler resendHandler = new CountdownHandler(this);
    
}
