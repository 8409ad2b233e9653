/*
 * Handles the results of SettingActivity's server requests. Each listed error code closes the
 * loading dialog and shows a generic error. Code 1025 carries a success flag in msg.obj and closes
 * both the loading dialog and the custom dialog; any other code is ignored.
 */
package com.huawei.dbank.v7.ui.setting;

import android.os.Message;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class SettingHandler extends ErrorHandler
{
  final SettingActivity settingActivity;

  SettingHandler(SettingActivity settingActivity)
  {
    this.settingActivity = settingActivity;
  }

  @Override
  protected final void onReset()
  {
    // Runs the base reset first, then closes any loading dialog so that a reset does not leave it
    // on screen.
    super.onReset();

    if (this.settingActivity.loadingDialog != null)
      this.settingActivity.loadingDialog.dismiss();
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 503:
    case 505:
    case 520:
    case 1001:
    case 1002:
    case 1032:
      if (this.settingActivity.loadingDialog != null)
        this.settingActivity.loadingDialog.dismiss();

      MessageDialogs.show(this.settingActivity, R.string.error_operation, 0);
      break;
    case 1025:
      if (this.settingActivity.loadingDialog != null)
      {
        this.settingActivity.loadingDialog.dismiss();
      }

      // Success is the literal string "true"; any other text counts as failure.
      if (msg.obj.toString().equals("true"))
      {
        // The entered password becomes the session token and is saved before logout.
        AppConfig.authToken = this.settingActivity.passwordInput.getText().toString();

        SettingActivity.savePassword(this.settingActivity);

        this.settingActivity.logout();
        MessageDialogs.show(this.settingActivity, R.string.tip_success, 0);
      }
      else {
        MessageDialogs.show(this.settingActivity, R.string.error_operation, 0);
      }

      // The custom dialog closes whether or not the change succeeded.
      if (this.settingActivity.customDialog != null)
        this.settingActivity.customDialog.dismiss();
    }
  }
}
