/*
 * Click handler that dismisses SettingActivity's managed dialog with id 1, the same id
 * SmsShareClickListener closes.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class DismissDialogOneListener
  implements View.OnClickListener
{
  final SettingActivity activity;

  DismissDialogOneListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.dismissDialog(1);
  }
}
