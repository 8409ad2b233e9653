/*
 * Screen for changing the account password. Its current, new and confirm fields drive their clear
 * buttons and the submit button through one TextWatcher, the activity itself. Submitting validates
 * the entries locally, shows a loading dialog and asks PasswordRequester for the change, with this
 * activity's handler attached. UpdatePassHandler then closes the dialog, and on success it updates
 * AppConfig.authToken and saves the new password through savePassword.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.account.PasswordRequester;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

public class UpdatePassActivity extends DBankActivity implements TextWatcher, View.OnClickListener
{
  public TextView clearConfirmView;
  public EditText confirmPasswordInput;
  public String confirmPassword;
  public TextView clearCurrentView;
  public EditText currentPasswordInput;
  public String currentPassword;
  ImageButton visibilityToggle;
  /**
   * Starts hidden; PasswordVisibilityToggleListener flips this flag and the input types of the two
   * fields together.
   */
  boolean passwordVisible = false;

  private final String prefsKey = "password";
  /**
   * Null until the first valid submit; each valid submit creates a new one, which
   * UpdatePassHandler closes.
   */
  LoadingDialog loadingDialog = null;
  public String newPassword;
  public EditText newPasswordInput;
  public TextView clearNewView;
  public Button submitButton;

  private PasswordRequester passwordManager = null;
  /**
   * Built with this activity, so request results reach UpdatePassHandler, which reads the fields
   * and the dialog above.
   */
  Handler handler = new UpdatePassHandler(this);

  // Stores the new password AES-encrypted in the remembered login preferences.
  static void savePassword(UpdatePassActivity activity)
  {
    // Saves the field's current text, trimmed as on submit. Mode 0 keeps the preferences private
    // to the app.
    SharedPreferences.Editor editor = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0).edit();
    editor.putString("password", AesUtil.encrypt(activity.newPasswordInput.getText().toString().trim()));
    // The is_aes_encript flag marks the stored value as encrypted.
    editor.putBoolean("is_aes_encript", true);
    // commit writes synchronously before returning.
    editor.commit();
  }

  public void afterTextChanged(Editable s)
  {
    // Visibility 0 shows and 8 hides each clear button, so a button appears only while its field
    // has text.
    if (this.currentPasswordInput.getText().length() > 0)
      this.clearCurrentView.setVisibility(0);
    else
      this.clearCurrentView.setVisibility(8);
    if (this.newPasswordInput.getText().length() > 0)
      this.clearNewView.setVisibility(0);
    else
      this.clearNewView.setVisibility(8);
    if (this.confirmPasswordInput.getText().length() > 0)
      this.clearConfirmView.setVisibility(0);
    else
      this.clearConfirmView.setVisibility(8);
    // Submit is enabled only when all three fields are non-empty; for example, current and new
    // filled with confirm empty leaves it disabled.
    if ((this.currentPasswordInput.getText().length() > 0) && (this.newPasswordInput.getText().length() > 0) && (this.confirmPasswordInput.getText().length() > 0))
      this.submitButton.setEnabled(true);
    else
      this.submitButton.setEnabled(false);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.update_password_igbtn_complete:
      // The current password is used untrimmed, while new and confirm are trimmed, so " abc123"
      // entered as new becomes "abc123".
      this.currentPassword = this.currentPasswordInput.getText().toString();
      this.newPassword = this.newPasswordInput.getText().toString().trim();
      this.confirmPassword = this.confirmPasswordInput.getText().toString().trim();
      if ((this.currentPassword != null) && (!this.currentPassword.equals("")) && (this.newPassword != null) && (!this.newPassword.equals("")) && (this.confirmPassword != null) && (!this.confirmPassword.equals("")))
        if (!this.newPassword.equals(this.confirmPassword))
        {
          MessageDialogs.show(AppConfig.topActivity, R.string.errorinfo_different_password, 0);
        }
        else {
          // Compared with the session token held in memory, so no request is sent when the current
          // password is wrong.
          if (!this.currentPassword.equals(AppConfig.authToken))
          {
            MessageDialogs.show(AppConfig.topActivity, R.string.errorinfo_incorrect_password, 0);
            return;
          }
          // Accepts 6 to 32 characters; a five-character "abc12" gets the short password message.
          if ((this.newPassword.trim().length() < 6) || (this.newPassword.trim().length() > 32))
          {
            MessageDialogs.show(AppConfig.topActivity, R.string.errorinfo_short_password, 0);
            return;
          }
          // The dialog stays up until UpdatePassHandler dismisses it.
          this.loadingDialog = new LoadingDialog(this);
          this.loadingDialog.setMessageText(getText(R.string.tip_loading_progress));
          this.loadingDialog.setOnKeyListener(new PasswordKeyCancelListener(this));
          this.loadingDialog.show();

          this.passwordManager = PasswordRequester.getInstance();
          // The handler is set before the request so that the result reaches UpdatePassHandler.
          this.passwordManager.setHandler(this.handler);
          this.passwordManager.createPasswordRequest(this.newPassword);
        }
      else {
        // Reached when any field is empty, for example a new password made only of spaces that
        // trimming empties.
        MessageDialogs.show(AppConfig.topActivity, R.string.errorinfo_null_password, 0);
      }

    default:
      break;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_password_dialog);

    this.submitButton = ((Button)findViewById(R.id.update_password_igbtn_complete));

    this.currentPasswordInput = ((EditText)findViewById(R.id.update_password_txt_old));
    this.currentPasswordInput.addTextChangedListener(this);

    this.newPasswordInput = ((EditText)findViewById(R.id.update_password_txt_new));
    this.newPasswordInput.addTextChangedListener(this);

    this.confirmPasswordInput = ((EditText)findViewById(R.id.update_password_txt_confirm));
    this.confirmPasswordInput.addTextChangedListener(this);
    // Starts disabled because all fields begin empty; afterTextChanged enables it later.
    this.submitButton.setEnabled(false);
    this.submitButton.setOnClickListener(this);

    this.clearCurrentView = ((TextView)findViewById(R.id.clear_text_old));
    this.clearNewView = ((TextView)findViewById(R.id.clear_text_new));
    this.clearConfirmView = ((TextView)findViewById(R.id.clear_text_confirm));

    this.clearCurrentView.setOnClickListener(new ClearCurrentFieldListener(this));

    this.clearNewView.setOnClickListener(new ClearNewFieldListener(this));

    this.clearConfirmView.setOnClickListener(new ClearConfirmFieldListener(this));

    ((Button)findViewById(R.id.update_password_igbtn_back)).setOnClickListener(new UpdatePassFinishListener(this));
    // The toggle's selected state mirrors passwordVisible from the start.
    this.visibilityToggle = ((ImageButton)findViewById(R.id.password_visibility_toggle));
    this.visibilityToggle.setSelected(this.passwordVisible);
    this.visibilityToggle.setOnClickListener(new PasswordVisibilityToggleListener(this));
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
