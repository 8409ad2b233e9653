/*
 * Abstract hooks for a download's start, progress as current of total, failure and finish.
 */
package com.huawei.dbank.v7.logic.download2;

public abstract class DownloadCallback {
   public abstract void onStart();

   public abstract void onProgress(long current, long total);

   public abstract void onFailed();

   public abstract void onFinish();
}
