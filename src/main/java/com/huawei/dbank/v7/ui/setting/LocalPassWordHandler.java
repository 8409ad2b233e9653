/*
 * Receives the numeric codes scheduled by the digit watchers and maps each what value to a step of
 * the local password screen; any code not listed is ignored.
 */
package com.huawei.dbank.v7.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.R;

final class LocalPassWordHandler extends Handler
{
  final LocalPassWordInitActivity activity;

  LocalPassWordHandler(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);

    switch (msg.what)
    {
    // Code 0 moves from the first prompt to the confirm prompt, and code 3 returns to the first
    // prompt; both clear the input.
    case 0:
      this.activity.titleText.setText(R.string.local_password_set_info2);
      LocalPassWordInitActivity.resetInput(this.activity);
      break;
    // Setup success (1) and delete success (8) close the screen.
    case 1:
    case 8:
      this.activity.finish();
      break;
    // Failures only clear the digits and keep the current prompt.
    case 2:
    case 7:
    case 9:
      LocalPassWordInitActivity.resetInput(this.activity);
      break;
    case 3:
      this.activity.titleText.setText(R.string.local_password_set_info1);
      LocalPassWordInitActivity.resetInput(this.activity);
      break;
    // Codes 4 to 6 move focus to the second, third and fourth digit fields in turn.
    case 4:
      LocalPassWordInitActivity.focusNextDigit(this.activity, this.activity.secondDigit);
      break;
    case 5:
      LocalPassWordInitActivity.focusNextDigit(this.activity, this.activity.thirdDigit);
      break;
    case 6:
      LocalPassWordInitActivity.focusNextDigit(this.activity, this.activity.fourthDigit);
    }
  }
}
