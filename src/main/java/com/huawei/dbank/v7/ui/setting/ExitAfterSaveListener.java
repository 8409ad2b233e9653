/*
 * Dialog button handler that reports RESULT_OK (-1) to the caller, finishes SettingActivity and
 * then calls its logout.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.DialogInterface;

final class ExitAfterSaveListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;

  ExitAfterSaveListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(-1);
    this.activity.finish();
    // finish only schedules teardown, so logout still runs on the live instance.
    this.activity.logout();
  }
}
