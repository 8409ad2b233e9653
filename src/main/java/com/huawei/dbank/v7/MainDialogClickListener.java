package com.huawei.dbank.v7;

import android.content.DialogInterface;

final class MainDialogClickListener
  implements DialogInterface.OnClickListener
{
  final MainActivity mainActivity;

  MainDialogClickListener(MainActivity activity)
  {
    this.mainActivity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Every button exits the app, whatever the value of which.
    this.mainActivity.exitApp();
  }
}
