/*
 * Receives the outcome of the password change request for UpdatePassActivity. Each listed code
 * first closes the loading dialog. Code 1025 reads a success flag from msg.obj, and the others
 * show an error.
 */
package com.huawei.dbank.v7.ui.setting;

import android.os.Message;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class UpdatePassHandler extends ErrorHandler
{
  final UpdatePassActivity updatePassActivity;

  UpdatePassHandler(UpdatePassActivity updatePassActivity)
  {
    this.updatePassActivity = updatePassActivity;
  }

  @Override
  protected final void onReset()
  {
    // The base reset runs first; the loading dialog is closed afterwards so that reset does not
    // leave it on screen.
    super.onReset();

    if (this.updatePassActivity.loadingDialog != null)
      this.updatePassActivity.loadingDialog.dismiss();
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Only 503 keeps the screen open, showing its own error on AppConfig.topActivity so the user
    // can try again.
    case 503:
      if (this.updatePassActivity.loadingDialog != null)
        this.updatePassActivity.loadingDialog.dismiss();

      MessageDialogs.show(AppConfig.topActivity, R.string.error_update_default_password, 0);
      break;
    case 1025:
      if (this.updatePassActivity.loadingDialog != null)
        this.updatePassActivity.loadingDialog.dismiss();

      // On "true" the trimmed new password becomes the session token and is saved encrypted; any
      // other text shows a generic error. The screen closes either way.
      if (msg.obj.toString().equals("true"))
      {
        AppConfig.authToken = this.updatePassActivity.newPasswordInput.getText().toString().trim();

        UpdatePassActivity.savePassword(this.updatePassActivity);

        MessageDialogs.show(this.updatePassActivity, R.string.tip_success, 0);
      }
      else
      {
        MessageDialogs.show(this.updatePassActivity, R.string.error_operation, 0);
      }
      this.updatePassActivity.finish();
      break;
    // These codes show a generic error and close the screen.
    case 505:
    case 520:
    case 1001:
    case 1002:
    case 1032:
      if (this.updatePassActivity.loadingDialog != null)
        this.updatePassActivity.loadingDialog.dismiss();

      MessageDialogs.show(this.updatePassActivity, R.string.error_operation, 0);
      this.updatePassActivity.finish();
    }
  }
}
