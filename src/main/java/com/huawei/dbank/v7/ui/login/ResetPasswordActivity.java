/*
 * Change-password screen for the account in AppConfig.userAgent. The three password fields share
 * this activity as their TextWatcher, so submit is enabled only while all three are non-empty. A
 * click on submit checks the input and sends a ResetPasswordRequest whose reply goes to
 * resultHandler. savePassword writes the same preferences file and keys that LoginActivity reads
 * at start; resetForm and closeDialog can be called from the package's handler and listener
 * classes.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.request.ResetPasswordRequest;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

public class ResetPasswordActivity extends DBankActivity implements TextWatcher, OnClickListener
{
    /**
     * Same key names as in LoginActivity, so a saved password is read there on its next start.
     */
    private final String accountKey = "account";

    private final String passwordKey = "password";

    public Button submitButton;

    public EditText currentPasswordInput;

    public EditText newPasswordInput;

    public EditText confirmPasswordInput;

    TextView titleView;

    public String currentPassword;

    public String newPassword;

    public String confirmPassword;

    LoadingDialog progressDialog7 = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        titleView = (TextView)findViewById(R.id.head_title);
        // The title is formatted with the current account.
        titleView.setText(this.getString(R.string.reset_password_titled, (AppConfig.userAgent)));
        submitButton = (Button)findViewById(R.id.reset_password_submit_btn);
        currentPasswordInput = (EditText)findViewById(R.id.current_password_input);
        currentPasswordInput.addTextChangedListener(this);
        newPasswordInput = (EditText)findViewById(R.id.new_password_input);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_password_input);
        confirmPasswordInput.addTextChangedListener(this);
        // Stays disabled until afterTextChanged finds all three fields filled.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        Button m_btn_close = (Button)findViewById(R.id.head_close);
        m_btn_close.setOnClickListener(new ResetPasswordCloseListener(this));
    }

    /**
     * The initializer runs at construction, before onCreate, despite where it appears.
     */
    Handler resultHandler = new ResetPasswordHandler(this);


    // 保存新密码
    void savePassword()
    {
        // Writes the account and AES of the untrimmed new-password text and sets the AES flag;
        // "isremember" is left as it was.
        Editor ed = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE)
                .edit();
        ed.putString(accountKey, AppConfig.userAgent);
        ed.putString(passwordKey, AesUtil.encrypt(newPasswordInput.getText().toString()));
        ed.putBoolean("is_aes_encript", true);
        ed.commit();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.reset_password_submit_btn:
            // The values are read untrimmed and sent that way.
            currentPassword = currentPasswordInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            if (null == currentPassword || currentPassword.equals("") || null == newPassword || newPassword.equals("")
                    || null == confirmPassword || confirmPassword.equals(""))
            {
                MessageDialogs.showMessage(
                	AppConfig.topActivity, R.string.password_empty, Toast.LENGTH_SHORT);
            }
            else if (!newPassword.equals(confirmPassword))
            {
                MessageDialogs.showMessage(AppConfig.topActivity, R.string.password_not_match_error, Toast.LENGTH_SHORT);
            }
            else if (newPassword.trim().length() < 6 || newPassword.trim().length() > 32)
            {
                MessageDialogs.showMessage(AppConfig.topActivity, R.string.pwd_diff_length, Toast.LENGTH_SHORT);
            }
            else if (!AppConfig.containsOnlyChars(newPassword, AppConfig.validCharSet))
            {
                MessageDialogs.showMessage(AppConfig.topActivity, R.string.password_illegal, Toast.LENGTH_SHORT);
            }
            else
            {
                progressDialog7 = new LoadingDialog(this);// 修改密码界面的等待界面
                progressDialog7.setMessage(getText(R.string.verify_code_progress_hint));
                // Its key listener may close the dialog; closeDialog then drops the reference.
                progressDialog7.setOnKeyListener(new ResetPasswordKeyListener(this));

                progressDialog7.show();
                ResetPasswordRequest request = new ResetPasswordRequest(resultHandler, "https://api.filestore.example/rest.php");
                // The current password goes in the code field and the new one in the password
                // field, both untrimmed.
                request.account = AppConfig.userAgent;
                request.code = currentPassword;
                request.password = newPassword;
                request.execute();
            }
            break;
        default:
            break;
        }
    }


    /** Empties the three password fields (after a successful reset). */
    final void resetForm()
    {
        currentPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
    }


    /** The waiting dialog was closed by a key; it is dropped, so a late reply leaves it alone. */
    final void closeDialog()
    {
        progressDialog7 = null;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }


    @Override
    public void afterTextChanged(Editable s)
    {
        // Any edit in any of the three fields re-checks all three lengths.
        if (currentPasswordInput.getText().length() > 0 && newPasswordInput.getText().length() > 0
                && confirmPasswordInput.getText().length() > 0)
        {
            submitButton.setEnabled(true);
        }
        else
        {
            submitButton.setEnabled(false);
        }
    }

}
