/*
 * Registration screen: collects an account and a password, keeps the helper views current through
 * the listener and watcher classes, and sends the request in submitRegistration. Replies reach
 * handler, a RegisterHandler, which ends the wait state and may set VerifyCodeLogic.inProgress so
 * that the next submit first opens verify-code dialog 900. Account suggestions are seeded from
 * SharedPreferences in onCreate, and the submitted credentials are copied into AppConfig, where
 * RegisterLoginActivity reads them.
 */
package com.huawei.dbank.v7.ui.register;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.RegisterRequest;
import com.huawei.dbank.v7.logic.verifycode.ImageHandler;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.login.UpdateTimer;
import com.huawei.dbank.v7.util.AppUtil;

public class RegisterActivity extends DBankActivity implements View.OnClickListener {

	public final String logTag5="RegisterActivity";
	
    /**
     * Set by beginSubmitWait and nulled by dismissLoading, so a non-null value means a submit is
     * waiting for its reply.
     */
    LoadingDialog loadingDialog;
    EditText passwordInput;
    /**
     * Starts false and is flipped by either toggle view in onClick.
     */
    private boolean passwordVisible = false;;
    AutoCompleteTextView accountInput;
    TextView accountError;
    TextView clearAccountButton;
    TextView clearPasswordButton;
    Button submitButton;
    private ImageButton togglePasswordButton;
    private TextView showPasswordLink;
    private TextView agreementLink;
    /**
     * account and password hold the trimmed values from the last submitRegistration call;
     * RegisterHandler reads account to choose how it reacts to an account-used reply.
     */
    String account;
    String password;
    String extraText;
    
    /**
     * Delimiter between stored suggestions; String.split treats it as a regex, but none of its
     * characters is special there, so it matches literally.
     */
    private String separator = "###;,"; 
    private final String autocompletePrefName = "autocomp_acc";
    private final String accountItemsKey = "accitems";
    private String accountHistory = 
            "@163.com" + separator +
            "@qq.com" + separator +
            "@126.com" + separator +
            "@sina.com.cn" + separator +
            "@hotmail.com" + separator +
            "@msn.com" + separator +
            "@gmail.com" + separator +
            "@sohu.com" + separator +
            "@yahoo.com.cn";
    String[] accountSuggestions = new String[0];
    /**
     * Created and started on each submit by beginSubmitWait with handler and 300, and stopped by
     * dismissLoading.
     */
    UpdateTimer smsTimer = null;
    
    /**
     * On key down, HOME is swallowed without reaching super, and BACK finishes the screen and is
     * consumed; other keys, and every key-up or multiple event, go to the default dispatch.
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
     * Enters the wait state after a request is sent: it makes a loading dialog with AppConfig's
     * back-key listener, makes the submit button non-clickable to block repeat submits, and starts
     * a new smsTimer that feeds handler.
     */
    final void beginSubmitWait() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(this.getString(R.string.loadingTips4));
        loadingDialog.setOnKeyListener(AppConfig.backKeyListener);    
        submitButton.setClickable(false);
        smsTimer = new UpdateTimer(handler, 300);
        smsTimer.start();
    }

    /**
     * Ends the wait state; because of the null check, a second call in a row skips the dialog
     * part, as happens in RegisterHandler's 900 case.
     */
    static void dismissLoading(RegisterActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.smsTimer.stop();
    }

    // Validates the input and sends the registration request for a phone-like or an email-like account.
    static void submitRegistration(RegisterActivity activity) {
        // Because of the trimming, input of only spaces counts as empty and fails the first check.
        activity.account = activity.accountInput.getText().toString().trim();
        activity.password = activity.passwordInput.getText().toString().trim();
        if (activity.account == null || activity.account.equals("") || activity.password == null || activity.password.equals("")) {
            MessageDialogs.showToast(AppConfig.topActivity, R.string.person_Info_submit_error1, Toast.LENGTH_SHORT);
        } else if (activity.password.length() > 32 || activity.password.length() < 6) {
            MessageDialogs.showToast(AppConfig.topActivity, R.string.e_login_confirm, Toast.LENGTH_SHORT);
        } else if (!AppUtil.matchesOtherPattern(activity.account) && !AppUtil.matchesPattern(activity.account)) {
            MessageDialogs.showToast(AppConfig.topActivity, R.string.e_register_email_or_phone, Toast.LENGTH_SHORT);
        } else if (AppUtil.matchesOtherPattern(activity.account)) {
            if (!AppConfig.containsOnlyChars(activity.password, AppConfig.validCharSet)) {
                MessageDialogs.showToast(AppConfig.topActivity, R.string.e_password_used, Toast.LENGTH_SHORT);
            } else {
                // These globals carry the credentials beyond this screen: RegisterLoginActivity
                // shows userAgent and stores both in saveCredentials.
                AppConfig.userAgent = activity.account;
                AppConfig.authToken = activity.password;
                RegisterRequest requestLogin = new RegisterRequest(activity.handler, "https://login.service.example/auth");
                requestLogin.setMobile(AppConfig.userAgent);
                requestLogin.setCredentials(AppConfig.userAgent, AppConfig.authToken);
                requestLogin.execute();
                // Replies come back through handler, and RegisterHandler ends this wait state with
                // dismissLoading.
                activity.beginSubmitWait();
            }
        } else if (AppUtil.matchesPattern(activity.account)) {
            if (!AppConfig.containsOnlyChars(activity.password, AppConfig.validCharSet)) {
                MessageDialogs.showToast(AppConfig.topActivity, R.string.e_password_used, Toast.LENGTH_SHORT);
            } else {
                AppConfig.userAgent = activity.account;
                AppConfig.authToken = activity.password;
                RegisterRequest requestEmail = new RegisterRequest(activity.handler, "https://api.service.example/rest.php");
                requestEmail.setCredentials(AppConfig.userAgent, AppConfig.authToken);
                requestEmail.execute();
                activity.beginSubmitWait();
            }
        }
    }

    /**
     * The image toggle and the text link share this case; the image button's selected state
     * mirrors passwordVisible.
     */
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    		case R.id.toggle_password_button:
    		case R.id.toggle_password_button2:
    			passwordVisible = !passwordVisible;
    			togglePasswordButton.setSelected(passwordVisible);
    			if (passwordVisible) { 
    				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); 
    			} else { 
    				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
    			}    			
    		break;
    		
    	}
  
    }
    
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        accountInput = (AutoCompleteTextView)findViewById(R.id.account_input);
        passwordInput = (EditText)findViewById(R.id.password_input);
        submitButton = (Button)findViewById(R.id.submit_button);  
        togglePasswordButton = (ImageButton)findViewById(R.id.toggle_password_button);
        togglePasswordButton.setOnClickListener(this);
        accountError = (TextView)findViewById(R.id.account_input_error);
        clearAccountButton = (TextView)findViewById(R.id.clear_account_button);
        showPasswordLink = (TextView)findViewById(R.id.toggle_password_button2);
        showPasswordLink.setOnClickListener(this);        
        agreementLink = (TextView)findViewById(R.id.agreement_link);        
        agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.setOnClickListener(new AgreementLinkListener(this));        
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        clearAccountButton.setOnClickListener(new ClearAccountListener(this));   
        clearPasswordButton = (TextView)findViewById(R.id.clear_password_button);
        clearPasswordButton.setOnClickListener(new ClearPasswordListener(this));
        // The clear buttons and the error label start hidden; the watchers change them on later
        // edits.
        clearPasswordButton.setVisibility(View.GONE);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        accountError.setVisibility(View.GONE);
        clearAccountButton.setVisibility(View.GONE);
       
        submitButton.setOnClickListener(new SubmitListener(this));   

        SharedPreferences prefs = AppConfig.topActivity.getSharedPreferences(autocompletePrefName, 0);
        // When the stored list is empty or absent, the default one is written and committed;
        // otherwise the stored list replaces the default.
        if ((prefs == null) || prefs.getString(accountItemsKey, "").equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(accountItemsKey, accountHistory);
            editor.commit();
        } else {
            accountHistory = prefs.getString(accountItemsKey, "");
        }
        accountSuggestions = accountHistory.split(separator);
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, this);
        accountInput.setAdapter(adapter);

        Button clickToFinish = (Button)findViewById(R.id.result_button);
        clickToFinish.setOnClickListener(new ResultFinishListener(this));

        // A non-empty "phone" extra prefills the account, and that also runs AccountTextWatcher.
        String phoneNo = getIntent().getStringExtra("phone");
        if ((phoneNo != null) && !phoneNo.equals("")) {
            accountInput.setText(phoneNo);
        }
    }

    /**
     * Shared by all instances; RegisterHandler cycles it from 0 to 5 to animate the submit
     * button's text.
     */
    static int dotCount = 0;
    Handler handler = new RegisterHandler(this);
    ImageHandler captchaLoader = new ImageHandler();

    /**
     * Builds dialog 900 for entering a verify code; Android's managed dialogs call this once and
     * then reuse the dialog, so setup needed for each showing goes in onPrepareDialog.
     */
    @Override protected Dialog onCreateDialog(int id) {
        if (id == 900) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.inputForVcode);

            final View dialogView = LayoutInflater.from(this).inflate(R.layout.verifycode, null, false);
            ImageView imageView = (ImageView)dialogView.findViewById(R.id.verifycode_image);
            TextView anotherCode = (TextView)dialogView.findViewById(R.id.verify_code_another);
            
            final EditText input = (EditText)dialogView.findViewById(R.id.verify_code_input);
            captchaLoader.setImageView(imageView);
            CaptchaRefreshListener refreshListener = new CaptchaRefreshListener(this);
            refreshListener.imageView = imageView;
            anotherCode.setOnClickListener(refreshListener);
            // Confirm passes the typed code to PhoneConfirmListener, which submits the
            // registration again.
            builder.setPositiveButton(R.string.btnConfirm, new PhoneConfirmListener(this, input));
            builder.setOnKeyListener(new DialogForceShowKeyListener(this));
            builder.setView(dialogView);
            return builder.create();
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Runs before every showing of dialog 900: starts fetching a fresh code image through
     * captchaLoader, then clears and focuses the input so an old code is not sent again.
     */
    @Override public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 900: {
                VerifyCodeLogic.fetchCode(captchaLoader);
                EditText input = (EditText)dialog.findViewById(R.id.verify_code_input);
                input.setText("");
                input.requestFocus();
                break;
            }
        }
    }
}
