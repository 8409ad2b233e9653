/*
 * Click handler that empties the new-password field; the activity's text watcher then hides its
 * clear button and disables submit.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class ClearNewFieldListener
  implements View.OnClickListener
{
  final UpdatePassActivity activity;

  ClearNewFieldListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.newPasswordInput.setText("");
  }
}
