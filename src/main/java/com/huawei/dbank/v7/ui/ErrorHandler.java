/*
 * Reacts to two message codes and ignores all others: 104 only runs the onReset hook, while 107
 * also clears the client through AppUtil and shows a dialog on AppConfig.topActivity whose button
 * is a RestartClickListener2.
 */
package com.huawei.dbank.v7.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.util.AppUtil;

public class ErrorHandler extends Handler
  {
    /**
     * Empty here, so a subclass can override it to reset its own state for both codes.
     */
    protected void onReset()
    {
    }

    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      default:
        return;
      case 104:
        onReset();
        return;
      case 107:
        onReset();
        AppUtil.clearInitClient();
        new AlertDialogBuilder(AppConfig.topActivity).setMessage(2131296613)
            .setPositiveButton(2131296367, new RestartClickListener2(this)).create().show();
      }
    }
  }
