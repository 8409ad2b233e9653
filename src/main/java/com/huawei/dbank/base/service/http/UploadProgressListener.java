/*
 * Scales the raw progress count by partSize over fileLength into bytesSent, e.g. 500 with partSize
 * 200 and fileLength 1000 gives 100.
 */
package com.huawei.dbank.base.service.http;

final class UploadProgressListener
  implements ProgressListener
{
  final UploadTask task;
  
  UploadProgressListener(UploadTask paramUploadTask)
  {
    this.task = paramUploadTask;
  }
  
  @Override
  public final void onProgress(long paramLong)
  {
    this.task.bytesSent = (this.task.partSize * paramLong / this.task.fileLength);
  }
}
