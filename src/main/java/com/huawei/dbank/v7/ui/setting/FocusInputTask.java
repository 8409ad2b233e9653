/*
 * Timer task that raises the soft keyboard for the digit field matching the activity's
 * currentDigit, from 1 to 4.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class FocusInputTask extends TimerTask
{
  final LocalPassWordInitActivity activity;

  FocusInputTask(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    // Starts at the first field, so a currentDigit outside 1 to 4 still targets digit one; for
    // example, currentDigit 3 picks thirdDigit.
    EditText target = this.activity.firstDigit;

    switch (this.activity.currentDigit)
    {
    case 1:
      target = this.activity.firstDigit;
      break;
    case 2:
      target = this.activity.secondDigit;
      break;
    case 3:
      target = this.activity.thirdDigit;
      break;
    case 4:
      target = this.activity.fourthDigit;
    }

    ((InputMethodManager)this.activity.firstDigit.getContext().getSystemService("input_method")).showSoftInput(target, 0);
  }
}
