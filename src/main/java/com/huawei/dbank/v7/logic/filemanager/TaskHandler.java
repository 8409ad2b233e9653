/*
 * Runs on the looper it is given and routes ListAttrRequest results for one upload batch back to
 * FileManager. What 2 passes the names parsed from the reply JSON, and any other code reports the
 * batch id as failed.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonObject;

final class TaskHandler extends Handler
{
  final UploadTask task;

  TaskHandler(UploadTask paramUploadTask, Looper paramLooper)
  {
    super(paramLooper);
    this.task = paramUploadTask;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    if (paramMessage.what == 2)
    {
      FileManager localFileManager = this.task.owner;
      FileManager.onAttrRequestDone(localFileManager, UploadTask.parseSuccessList((JsonObject)paramMessage.obj), this.task.taskId);
    }
    else
    {
      FileManager.onAttrRequestFailed(this.task.owner, this.task.taskId);
    }
  }
}
