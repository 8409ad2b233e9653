/*
 * Watches the first of four single-digit fields in LocalPassWordInitActivity. Once the field holds
 * a character, the watcher locks it against touch focus and schedules code 4, which
 * LocalPassWordHandler turns into a move to the second digit.
 */
package com.huawei.dbank.v7.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class FirstFieldWatcher
  implements TextWatcher
{
  final LocalPassWordInitActivity activity;

  FirstFieldWatcher(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    if (!this.activity.firstDigit.getText().toString().equals(""))
    {
      this.activity.firstDigit.setFocusableInTouchMode(false);
      LocalPassWordInitActivity.scheduleInputTask(this.activity, 4);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
