/*
 * Periodic check on an UploadTask. It logs an error when fileLength times 10, divided by the
 * milliseconds since lastTime, falls below 1. Once something has been sent, it reports
 * uploadedSize plus bytesSent as progress.
 */
package com.huawei.dbank.base.service.http;

import android.util.Log;

import java.util.TimerTask;

public final class UploadSpeedTimerTask
  extends TimerTask
{
  final UploadTask task;
  
  public UploadSpeedTimerTask(UploadTask paramUploadTask)
  {
    this.task = paramUploadTask;
  }
  
  @Override
  public final void run()
  {
    if (this.task.fileLength * 10L / (System.currentTimeMillis() - this.task.lastTime) < 1L) {
      Log.e("UploadTask", "Lower for upload");
    }
    if (this.task.bytesSent != 0L) {
      this.task.sendProgress((int)(this.task.uploadedSize + this.task.bytesSent));
    }
  }
}
