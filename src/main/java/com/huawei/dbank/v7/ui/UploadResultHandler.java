/*
 * Turns upload result messages into dialogs on one DBankActivity, but only while that activity is
 * AppConfig.topActivity, so messages that arrive while another activity is in front are dropped.
 * Code 4099 carries a list of name clashes and a task id in arg1. These are stored on the activity
 * before it is asked for dialog 100017. Code 4100 reports how many files are over the size limit,
 * and 4101 reports a network failure.
 */
package com.huawei.dbank.v7.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

import java.util.ArrayList;

final class UploadResultHandler extends Handler
{
	private UploadResultHandler(DBankActivity paramDBankActivity)
    {
      activity = paramDBankActivity;
    }

    UploadResultHandler(DBankActivity paramDBankActivity, byte paramByte)
    {
      this(paramDBankActivity);
    }

    public final void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      // Only the activity currently in front reports upload results.
      if (AppConfig.topActivity == activity)
        switch (paramMessage.what)
        {
        default:
          return;
        case 4099:
          ArrayList localObject = (ArrayList)paramMessage.obj;
          int i = paramMessage.arg1;
          // Example: a list of 3 files builds a message saying 3 files with the same name already
          // exist and asking whether to overwrite them.
          activity.dialogMessage = ("有" + localObject.size() + "个同名文件已经存在，是否覆盖？");
          ((DBankActivity)this.activity).fileList = localObject;
          this.activity.taskId = i;
          this.activity.showDialog(100017);
          return;
        case 4100:
          localObject = (ArrayList)paramMessage.obj;
          String localMessage = "有" + String.valueOf(localObject.size()) + "个文件大小超过上传限制";
          MessageDialogs.showMessage(activity, localMessage, 0);
          return;
        case 4101:
          MessageDialogs.showMessage(activity, "网络有问题，文件上传失败", 0);
          return;
        }
    }

  private final DBankActivity activity;
}
