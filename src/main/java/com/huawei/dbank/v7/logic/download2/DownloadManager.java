/*
 * Downloads and handles files, mostly packages, named by an ImageEntry whose tag is a URL. The
 * file name is the tag's last path segment, and files go into AppConfig.downloadDirectory.
 * startDownload aborts any task for the same URL and runs a DownloadRunnable on a new thread; that
 * runnable adds the DownloadTask to the shared tasks list, which isDownloading and cancelAll read.
 * Icon downloads go through a one-thread executor, so they run one after another. Other methods
 * check for, install or launch the downloaded package.
 */
package com.huawei.dbank.v7.logic.download2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.ImageEntry;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
   private static DownloadManager instance;
   List tasks;
   ExecutorService executor;
   private Context context;

   private DownloadManager(Context context) {
      this.context = context;
      // Copy-on-write lets the download threads add tasks while other threads iterate. Removing
      // during the iteration in startDownload does not throw.
      this.tasks = new CopyOnWriteArrayList();
      this.executor = Executors.newFixedThreadPool(1);
   }

   public static DownloadManager getInstance() {
      if(instance == null) {
         instance = new DownloadManager(AppConfig.appContext);
      }

      return instance;
   }

   /**
    * Takes the text after the last File.separator: tag "a/b/app.apk" gives "app.apk", and a tag
    * ending in a separator gives "".
    */
   static String getFileName(ImageEntry entry) {
      String tag = entry.getTag();
      return entry.getTag().substring(tag.lastIndexOf(File.separator) + 1, tag.length());
   }

   /**
    * Flag 1 is PackageManager.GET_ACTIVITIES. Returns "" when the file is missing or is not a
    * package that can be parsed.
    */
   public static String getPackageNameOf(ImageEntry entry, Context context) {
      StringBuilder pathBuilder = (new StringBuilder(String.valueOf(AppConfig.downloadDirectory))).append(File.separator);
      String fileName = getFileName(entry);
      String path = pathBuilder.append(fileName).toString();
      PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 1);
      return packageInfo != null?packageInfo.applicationInfo.packageName:"";
   }

   /**
    * True when a file with the entry's name is in the download directory. The in-progress file
    * carries a .tmp suffix, so it does not count.
    */
   public static boolean isDownloaded(ImageEntry entry) {
      String fileName = getFileName(entry);
      StringBuilder pathBuilder = (new StringBuilder(String.valueOf(AppConfig.downloadDirectory))).append(File.separator);
      String path = pathBuilder.append(fileName).toString();
      return (new File(path)).exists();
   }

   public final void cancelAll() {
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         DownloadTask task = (DownloadTask)iterator.next();
         if(task != null) {
            task.abort();
         }
      }

      // Tasks added by a DownloadRunnable after this clear are not affected.
      this.tasks.clear();
   }

   public final void installApk(ImageEntry entry) {
      String fileName = getFileName(entry);
      StringBuilder pathBuilder = (new StringBuilder(String.valueOf(AppConfig.downloadDirectory))).append(File.separator);
      String path = pathBuilder.append(fileName).toString();
      Intent intent = new Intent("android.intent.action.VIEW");
      StringBuilder uriBuilder = (new StringBuilder("file://")).append(path);
      String uriString = uriBuilder.toString();
      Uri uri = Uri.parse(uriString);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      this.context.startActivity(intent);
   }

   /**
    * Matches tags case-insensitively and also needs the task's downloading flag, which
    * DownloadTask sets in start and clears when the transfer ends or fails.
    */
   public final boolean isDownloading(ImageEntry entry) {
      String url = entry.getTag();
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         DownloadTask task = (DownloadTask)iterator.next();
         if(task != null && task.url.equalsIgnoreCase(url) && task.downloading) {
            return true;
         }
      }

      return false;
   }

   /**
    * Compares names case-insensitively against the installed list, then asks for the launch intent
    * with the name as given. Returns false when no installed package matched.
    */
   public final boolean launchApp(String packageName) {
      boolean launched = false;
      PackageManager packageManager = this.context.getPackageManager();
      List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

      for(int i = 0; i < installedPackages.size(); ++i) {
         if(installedPackages.get(i).packageName.equalsIgnoreCase(packageName)) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            AppConfig.appContext.startActivity(launchIntent);
            launched = true;
            break;
         }
      }

      return launched;
   }

   /**
    * Only the first task with the same URL is aborted and removed. The new task joins the list
    * later, inside the new thread, so isDownloading can still be false right after this call.
    */
   public final void startDownload(ImageEntry entry, DownloadCallback callback) {
      String url = entry.getTag();
      Iterator iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         DownloadTask task = (DownloadTask)iterator.next();
         if(task.url.equalsIgnoreCase(url)) {
            task.abort();
            this.tasks.remove(task);
            break;
         }
      }

      DownloadRunnable runnable = new DownloadRunnable(this);
      runnable.setRequest(entry);
      runnable.setListener(callback);
      Thread thread = new Thread(runnable);
      thread.start();
   }

   /**
    * Queued on the one-thread executor behind any icon downloads still waiting.
    */
   public final void downloadIcon(int id, String url) {
      IconDownloadTask task = new IconDownloadTask(id, url);
      this.executor.execute(task);
   }
}
