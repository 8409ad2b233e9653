/*
 * Watches the third digit field of LocalPassWordInitActivity. Once that field holds a character,
 * the watcher locks it against touch focus and schedules code 6, which LocalPassWordHandler turns
 * into a move to the fourth digit.
 */
package com.huawei.dbank.v7.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class ThirdFieldWatcher
  implements TextWatcher
{
  final LocalPassWordInitActivity activity;

  ThirdFieldWatcher(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    if (!this.activity.thirdDigit.getText().toString().equals(""))
    {
      this.activity.thirdDigit.setFocusableInTouchMode(false);
      LocalPassWordInitActivity.scheduleInputTask(this.activity, 6);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
