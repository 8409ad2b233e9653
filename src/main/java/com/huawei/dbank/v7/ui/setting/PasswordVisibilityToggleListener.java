/*
 * Toggles whether the new and confirm password fields show their text, keeping the toggle button's
 * selected state in step with passwordVisible.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class PasswordVisibilityToggleListener
  implements View.OnClickListener
{
  final UpdatePassActivity activity;

  PasswordVisibilityToggleListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.passwordVisible = (!this.activity.passwordVisible);
    this.activity.visibilityToggle.setSelected(this.activity.passwordVisible);
    // 145 = visible password text, 129 = hidden password text
    if (this.activity.passwordVisible)
    {
      // Only these two fields change; the current-password field keeps whatever input type it
      // already has.
      this.activity.confirmPasswordInput.setInputType(145);
      this.activity.newPasswordInput.setInputType(145);
    }
    else
    {
      this.activity.confirmPasswordInput.setInputType(129);
      this.activity.newPasswordInput.setInputType(129);
    }
  }
}
