/*
 * Watches the second digit field of LocalPassWordInitActivity. Once that field holds a character,
 * the watcher locks it against touch focus and schedules code 5, which LocalPassWordHandler turns
 * into a move to the third digit.
 */
package com.huawei.dbank.v7.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class SecondFieldWatcher
  implements TextWatcher
{
  final LocalPassWordInitActivity activity;

  SecondFieldWatcher(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    if (!this.activity.secondDigit.getText().toString().equals(""))
    {
      this.activity.secondDigit.setFocusableInTouchMode(false);
      LocalPassWordInitActivity.scheduleInputTask(this.activity, 5);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
