/*
 * Callbacks a DownloadTask makes over a download: start, progress, pause, cancel and finish.
 * openFile supplies the file to write given the expected byte length, and may throw the SD-card
 * exceptions.
 */
package com.huawei.dbank.base.service.http;

import com.huawei.dbank.base.exception.FileException;
import com.huawei.dbank.base.exception.SDNotEnoughSpaceException;

import java.io.RandomAccessFile;

public abstract interface DownloadListener
{
  public abstract void onCancel();
  
  public abstract RandomAccessFile openFile(long paramLong)
    throws SDNotEnoughSpaceException, FileException;
  
  public abstract void onProgress(long paramLong1, long paramLong2, DownloadTask paramDownloadTask);
  
  public abstract void onPause();
  
  public abstract void onStart();
  
  public abstract void onFinish();
}
