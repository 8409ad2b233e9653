/*
 * Click handler that empties UpdatePassActivity's confirm-password field.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class ClearConfirmFieldListener
  implements View.OnClickListener
{
  final UpdatePassActivity activity;

  ClearConfirmFieldListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // Emptying the field makes UpdatePassActivity's afterTextChanged hide this clear button and
    // disable submit.
    this.activity.confirmPasswordInput.setText("");
  }
}
