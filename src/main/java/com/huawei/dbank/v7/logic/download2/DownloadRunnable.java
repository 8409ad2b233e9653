/*
 * Runs one download on its own thread. It builds the target path from the entry's tag, adds a new
 * DownloadTask to the manager's list and starts it with the caller's callback.
 */
package com.huawei.dbank.v7.logic.download2;

import android.os.Process;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.ImageEntry;

import java.io.File;

final class DownloadRunnable implements Runnable {
   final DownloadManager manager;
   DownloadCallback callback;
   ImageEntry entry;

   DownloadRunnable(DownloadManager manager) {
      this.manager = manager;
   }

   public final void setListener(DownloadCallback callback) {
      this.callback = callback;
   }

   public final void setRequest(ImageEntry entry) {
      this.entry = entry;
   }

   @Override
   public final void run() {
      // 10 is Process.THREAD_PRIORITY_BACKGROUND, keeping the download below foreground work.
      Process.setThreadPriority(10);
      String url = this.entry.getTag();
      String fileName = DownloadManager.getFileName(this.entry);
      // An entry with an empty tag, or a tag ending in a separator, is skipped without any
      // callback. Exceptions from start are only printed.
      if(!fileName.equals("") && !url.equals("")) {
         StringBuilder pathBuilder = (new StringBuilder(String.valueOf(AppConfig.downloadDirectory))).append(File.separator);
         String path = pathBuilder.append(fileName).toString();
         DownloadTask task = new DownloadTask(path, url);
         this.manager.tasks.add(task);

         try {
            task.start(this.callback);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
