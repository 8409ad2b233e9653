/*
 * Completes a four-digit local password entry once the last field gets a character. It joins the
 * four fields, then picks a branch by comparing the title text with four prompt strings. The two
 * set prompts form a setup step and a confirm step, which store the password through AppUtil when
 * both entries match. The verify and delete prompts compare the entry with the stored password.
 * Each branch schedules a code that LocalPassWordHandler uses to advance, reset or close the
 * screen.
 */
package com.huawei.dbank.v7.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

final class LastFieldWatcher
  implements TextWatcher
{
  final LocalPassWordInitActivity activity;

  LastFieldWatcher(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    if (!this.activity.fourthDigit.getText().toString().equals(""))
    {
      // Digits are joined in field order, so entries 1, 2, 3 and 4 give "1234".
      String password = this.activity.firstDigit.getText().toString() + this.activity.secondDigit.getText().toString() + this.activity.thirdDigit.getText().toString() + this.activity.fourthDigit.getText().toString();
      Log.v("jdoe", "local password entered");
      // Locks the last field so no further touch input lands before the scheduled step runs.
      this.activity.fourthDigit.setFocusableInTouchMode(false);

      // The prompt text acts as the mode flag, so changing these strings changes which branch
      // runs.
      if (this.activity.titleText.getText().equals(this.activity.getResources().getString(R.string.local_password_set_info1)))
      {
        LocalPassWordInitActivity firstTarget = this.activity;
        firstTarget.firstInput = password;
        // LocalPassWordHandler handles code 0 by switching the title to the confirm prompt and
        // clearing the digits, while firstInput keeps the first entry.
        LocalPassWordInitActivity.scheduleInputTask(this.activity, 0);
      }
      else
      {
        if (this.activity.titleText.getText().equals(this.activity.getResources().getString(R.string.local_password_set_info2)))
        {
          LocalPassWordInitActivity secondTarget = this.activity;
          secondTarget.secondInput = password;
          // enterType only chooses the success message. Code 1 closes the screen, and code 2
          // clears the digits after a mismatch.
          if (this.activity.secondInput.equals(this.activity.firstInput))
          {
            AppUtil.setLocalPassword(this.activity.secondInput);

            if (this.activity.enterType == LocalPassWordInitActivity.TYPE_SET)
            {
              MessageDialogs.show(this.activity, R.string.local_password_success, 0);
            }

            if (this.activity.enterType == LocalPassWordInitActivity.TYPE_CHANGE)
            {
              MessageDialogs.show(this.activity, R.string.local_password_change_success, 0);
            }

            LocalPassWordInitActivity.scheduleInputTask(this.activity, 1);
          }
          else
          {
            MessageDialogs.show(this.activity, R.string.local_password_failed, 0);
            LocalPassWordInitActivity.scheduleInputTask(this.activity, 2);
          }

          return;
        }

        if (this.activity.titleText.getText().equals(this.activity.getResources().getString(R.string.local_password_verify)))
        {
          // LocalPassWordHandler handles code 3 by showing the first set prompt, so a correct
          // verify leads into choosing a new password. Code 7 only clears the digits.
          if (AppUtil.getLocalPassword().equals(password))
            LocalPassWordInitActivity.scheduleInputTask(this.activity, 3);
          else
          {
            MessageDialogs.show(this.activity, R.string.local_password_verify_error, 0);
            LocalPassWordInitActivity.scheduleInputTask(this.activity, 7);
          }
        }
        else if (this.activity.titleText.getText().equals(this.activity.getResources().getString(R.string.local_password_delete)))
        {
          if (AppUtil.getLocalPassword().equals(password))
          {
            // Deleting turns the local password status off through AppUtil, and code 8 then closes
            // the screen.
            AppUtil.setLocalPasswordStatus(false);
            MessageDialogs.show(this.activity, R.string.local_password_delete_success, 0);
            LocalPassWordInitActivity.scheduleInputTask(this.activity, 8);
          }
          else
          {
            MessageDialogs.show(this.activity, R.string.local_password_delete_error, 0);
            LocalPassWordInitActivity.scheduleInputTask(this.activity, 9);
          }
        }
      }
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
