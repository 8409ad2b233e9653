/*
 * Handles the button of the dialog that ErrorHandler shows. The handler given to the constructor
 * is not stored, so every step works through AppConfig.topActivity, and the dialog is dismissed
 * before that activity is finished.
 */
package com.huawei.dbank.v7.ui;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.os.Process;

import com.huawei.dbank.v7.common.AppConfig;

final class RestartClickListener2
  implements DialogInterface.OnClickListener
{
    RestartClickListener2(ErrorHandler paramHandler)
    {
    }
    public final void onClick(final DialogInterface dialog, final int paramInt)
    {
      dialog.dismiss();
      // Close the front activity and kill the process so the app starts fresh.
      AppConfig.topActivity.finish();
      Process.killProcess(Process.myPid());
      String packageName = AppConfig.topActivity.getPackageName();
      ((ActivityManager)AppConfig.topActivity.getSystemService("activity")).restartPackage(packageName);
    }
}
