/*
 * Click handler that empties UpdatePassActivity's current-password field.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class ClearCurrentFieldListener
  implements View.OnClickListener
{
  final UpdatePassActivity activity;

  ClearCurrentFieldListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // The activity's text watcher then hides this clear button and disables submit.
    this.activity.currentPasswordInput.setText("");
  }
}
