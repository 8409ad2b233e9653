/*
 * Dialog button handler that closes SettingActivity's managed dialog with id 0 through
 * dismissDialog, whichever button was pressed.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.DialogInterface;

final class SettingDismissDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;

  SettingDismissDialogListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.dismissDialog(0);
  }
}
