/*
 * Timer task that, each time it fires, makes the DownloadManager it was given schedule its
 * downloads.
 */
package com.huawei.dbank.v7.logic.download;

import java.util.TimerTask;

final class SessionRefreshTask extends TimerTask {
   final DownloadManager manager;

   SessionRefreshTask(DownloadManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.scheduleDownloads();
   }
}
