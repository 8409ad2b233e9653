/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, whatever the
 * button index.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;

  DialogDismissListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
