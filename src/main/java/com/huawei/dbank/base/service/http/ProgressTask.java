/*
 * While its DownloadTask is neither cancelled nor aborted, publishes offset plus bytes written
 * against offset plus the expected length.
 */
package com.huawei.dbank.base.service.http;

import java.util.TimerTask;

final class ProgressTask
  extends TimerTask
{
  final DownloadTask task;
  
  ProgressTask(DownloadTask paramDownloadTask)
  {
    this.task = paramDownloadTask;
  }
  
  @Override
  public final void run()
  {
    if ((this.task.cancelled) || (this.task.aborted)) {
      return;
    }
    this.task.publishProgress(this.task.offset + this.task.totalBytes, this.task.offset + this.task.lastReadBytes);
  }
}
