/*
 * Dialog button handler that starts SettingActivity's local data clearing as soon as the
 * confirming button is pressed.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.DialogInterface;

final class SettingConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;

  SettingConfirmListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.clearLocalData();
  }
}
