/*
 * Keeps the app's list of file downloads, stores each task as a database row through a
 * ContentResolver, and runs at most three transfers at a time. addTask and addTasks turn
 * PhotoItems into waiting tasks (status 3), or requeue matching older tasks, and then call
 * scheduleDownloads. scheduleDownloads moves waiting tasks to status 1, builds a
 * DownloadFileRequest for each and records them in activeTasks. completeTask, pauseTask and
 * failTask set status 2, 4 or 5, drop the task from activeTasks, write its row and reschedule so
 * the freed slot is refilled. onLogin fills the list with loadTasksFromDb before scheduling, and
 * each changed task is written back to the row whose _id equals its sortIndex.
 */
package com.huawei.dbank.v7.logic.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.DownloadTask;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.DownloadFileRequest;
import com.huawei.dbank.v7.service.data.DBankProvider;
import com.huawei.dbank.v7.service.data.DownloadItemColumns;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.download.DownloadManagerActivity;
import com.huawei.dbank.v7.ui.download.DownloadMessageHandler;
import com.huawei.dbank.v7.ui.download.DownloadNotification;
import com.huawei.dbank.v7.ui.setting.SettingActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that keeps every download task in tasks, newest first, and the ones with a running
 * request in activeTasks. Both lists are guarded by the static lock, and each task mirrors one
 * database row addressed by its sortIndex.
 */
public final class DownloadManager
{
  /**
   * Notification id given, through notificationId, to every DownloadNotification this class
   * creates.
   */
  private static final int NOTIFICATION_ID = 10101;
  /**
   * Static, so all managers share one notifier. It is created lazily by updateNotification,
   * scheduleDownloads or pauseAllTasks. It tracks one file at a time through setFileName, which
   * updateTaskProgress compares against.
   */
  private static DownloadNotification progressNotifier;
  private static DownloadManager instance;
  /**
   * Static monitor for tasks and activeTasks, so a manager built after clearAllData locks on the
   * same object as the old one.
   */
  static Object lock = new Object();
  public NotificationManager notificationManager;
  /**
   * Newest first: new tasks are inserted at index 0, and loadTasksFromDb reads rows ordered by
   * downloadTime descending.
   */
  public ArrayList tasks;
  /**
   * Tasks that scheduleDownloads has started. Its size against the cap of 3 decides how many more
   * may start. Tasks leave it when they complete, pause, fail, are deleted or are cancelled.
   */
  ArrayList activeTasks;
  ContentResolver resolver;
  public Notification notification;
  private int notificationId;
  /**
   * Read by scheduleDownloads: when false, waiting tasks start whether or not they are verified
   * and whether or not Wi-Fi is up.
   */
  boolean mobileAllowed;
  public DownloadItem pendingTask;
  /**
   * Set by onLogin once tasks are loaded. Notification work is skipped until then, and
   * clearAllData resets it.
   */
  public boolean initialized;
  /**
   * Loop variable of scheduleDownloads, left holding the last task it examined.
   */
  DownloadItem currentTask;
  /**
   * SessionRefreshTask bound to this manager. clearAllData cancels it together with the timer.
   */
  TimerTask timerTask;
  Timer timer;

  /**
   * Creates the manager on first use. clearAllData nulls instance, so the next call builds a fresh
   * manager with empty lists.
   */
  public static DownloadManager getInstance()
  {
    if (instance == null)
    {
      instance = new DownloadManager();
    }
    return instance;
  }

  /**
   * A null resolver is only logged here. addTask, addTasks, updateTaskRecord and loadTasksFromDb
   * fetch it again later.
   */
  public DownloadManager()
  {
    this.notification = null;
    this.notificationManager = null;
    this.initialized = false;
    this.tasks = new ArrayList();
    this.activeTasks = new ArrayList();
    this.pendingTask = null;
    this.notificationId = NOTIFICATION_ID;
    this.mobileAllowed = true;
    this.currentTask = null;

    this.notificationManager = ((NotificationManager)DBankApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));

    this.resolver = DBankApplication.getInstance().getContentResolver();
    if (this.resolver == null)
    {
      LogWriter.log("DownloadManager", System.currentTimeMillis() + ": ContentResolver is null, DB init failed");
    }
    // mobileAllowed starts from the saved Wi-Fi setting.
    this.mobileAllowed = SettingActivity.isWifiEnabled();
    // downloadHelper is the fallback handler that scheduleDownloads gives to tasks that have none.
    if (AppConfig.downloadHelper == null) {
      AppConfig.downloadHelper = new DownloadMessageHandler(AppConfig.appContext);
    }
    this.timer = new Timer();
    this.timerTask = new SessionRefreshTask(this);
  }

  // Reloads the task list from the database when it is still empty, then starts scheduling.
  static void onLogin(DownloadManager manager)
  {
    Log.i("haolin", "onLogin");
    // Only an empty list triggers a reload, so a later login with tasks already in memory leaves
    // them as they are.
    if ((manager.tasks == null) || (manager.tasks.size() <= 0)) {
      Log.i("haolin", "onLogin\u521d\u59cb\u5316\u5f00\u59cb");
      manager.resolver = DBankApplication.getInstance().getContentResolver();
      if (manager.resolver == null) {
        LogWriter.log("DownloadManager", System.currentTimeMillis() + ": ContentResolver is null, DB init failed");
      } else {
        synchronized (lock) {
          if ((manager.tasks != null) && (manager.resolver != null)) {
            for (int i = 0; i < manager.tasks.size(); i++) {
              DownloadItem item = (DownloadItem)manager.tasks.get(i);
              if ((item.status == 1) && (item.getTransfer() != null)) {
                item.getTransfer().cancel();
                item.setTransfer(null);
              }
            }
          }
          // loadTasksFromDb clears tasks and turns running rows back to waiting. initialized is
          // set before scheduleDownloads because scheduleDownloads only shows the progress
          // notification once it is true.
          manager.loadTasksFromDb();
          manager.initialized = true;
          manager.scheduleDownloads();
        }
      }
    }
  }

  /**
   * All rows are inserted through one resolver. The new row id is taken from the last segment of
   * the returned URI, so ".../42" gives sortIndex 42. Integer.parseInt throws if that segment is
   * not an integer.
   */
  private static void insertTasksInDb(List tasks)
  {
    ContentResolver resovler = DBankApplication.getInstance().getContentResolver();
    for (DownloadItem item : (List<DownloadItem>)tasks)
    {
      ContentValues contentValues = item.toContentValues();
      Uri resultUri = resovler.insert(DownloadItemColumns.contentUri, contentValues);
      item.sortIndex = Integer.parseInt(resultUri.getPath().substring(resultUri.getPath().lastIndexOf("/") + 1));
    }
  }

  /**
   * Rewrites every column of each task's row from toContentValues, inside the transaction the
   * caller opened.
   */
  private static void updateTasksInDb(List tasks)
  {
    ContentResolver resovler = DBankApplication.getInstance().getContentResolver();
    for (DownloadItem item : (List<DownloadItem>)tasks)
    {
      ContentValues values = item.toContentValues();
      // Rows are matched by sortIndex alone, so a task whose insert failed matches no row.
      resovler.update(DownloadItemColumns.contentUri, values, "_id = " + item.sortIndex, null);
    }
  }

  /**
   * Batch form of addTask; items must be PhotoItems. Returns 0 for null or empty input or when
   * there is no resolver, and 1 otherwise. New rows are inserted and requeued rows updated in one
   * database transaction. Only after that are the new tasks put at the front of the list and
   * scheduled.
   */
  public final int addTasks(Handler activityRefsContainer, ArrayList items, boolean waitForWifi)
  {
    int flag = 0;
    if ((items == null) || (items.size() == 0)) {
      return flag;
    }

    if (this.resolver == null) {
      this.resolver = DBankApplication.getInstance().getContentResolver();
    }
    if (this.resolver == null) {
      return 0;
    }
    ArrayList resultTasks = new ArrayList();
    ArrayList pauseTasks = new ArrayList();

    // The directory check runs once per item. If the directory had to be created, the duplicate
    // lookup is skipped and the item is added as a new task.
    for (int i = 0; i < items.size(); i++) {
      boolean downloadable = true;

      PhotoItem photoItem = (PhotoItem)items.get(i);

      boolean dirExists = true;
      File dir = new File(AppConfig.downloadDirectory);
      if (!FileUtils.exists(dir)) {
        dir.mkdirs();
        dirExists = false;
      }
      if (dirExists) {
        // Where a finished copy of this file would sit under its plain name; used to judge a
        // completed task.
        String localPath = AppConfig.downloadDirectory + "/" + new File(photoItem.name).getName();
        synchronized (lock) {
          // The probe carries only fileMd5 and filePath, so an existing task is found by those two
          // fields.
          DownloadItem tempItem = new DownloadItem();
          tempItem.fileMd5 = photoItem.md5;
          tempItem.filePath = photoItem.path;
          if (this.tasks.contains(tempItem)) {
            DownloadItem task = (DownloadItem)this.tasks.get(this.tasks.indexOf(tempItem));
            // Status 1 or 3 means the file is already queued. Status 2 is requeued only when the
            // local copy is missing or changed. Status 4 or 5 is always requeued under a fresh
            // save name. Requeued tasks go to pauseTasks to be written later, not to resultTasks.
            switch (task.status) {
            case 1:
            case 3:
              downloadable = false;

              break;
            case 2: {
              // Download again when the local copy is missing or differs from the remote file.
              File localFile = new File(localPath);
              if ((!FileUtils.exists(localFile)) || (!FileUtils.getMd5(localFile).equals(task.fileMd5))) {
                // This task is still in tasks with its old saveName, so uniqueFileName clashes
                // with it and moves it on: a.jpg becomes a(1).jpg even when no a.jpg is on disk.
                task.saveName = uniqueFileName(AppConfig.downloadDirectory, task.saveName);
                task.saveDir = (AppConfig.downloadDirectory + "/" + task.saveName);

                task.status = 3;
                pauseTasks.add(task);
              }
              downloadable = false;
              break;
            }
            case 4:
            case 5:
              task.saveName = uniqueFileName(AppConfig.downloadDirectory, task.saveName);
              task.saveDir = (AppConfig.downloadDirectory + "/" + task.saveName);

              task.status = 3;
              pauseTasks.add(task);
              downloadable = false;
              break;
            }
          }
        }
      }

      if (downloadable) {
        DownloadItem item = new DownloadItem();

        item.itemName = photoItem.name;

        item.filePath = photoItem.path;
        item.totalSize = photoItem.size;

        // The save name is made unique against both the files on disk and the saveNames of queued
        // tasks.
        item.saveName = uniqueFileName(AppConfig.downloadDirectory, photoItem.name);

        item.fileMd5 = photoItem.md5;

        item.saveDir = (AppConfig.downloadDirectory + "/" + item.saveName);

        // progress here holds a file type code taken from the extension, or 9 when the name has no
        // dot.
        int dotIdx = item.itemName.lastIndexOf('.');
        if (dotIdx == -1) {
          item.progress = 9;
        } else {
          item.progress = AppUtil.getFileTypeCode(item.itemName.substring(dotIdx + 1));
        }

        item.setHandler(activityRefsContainer);

        // retries starts at 0. loadTasksFromDb later fills it with the number of days since
        // downloadTime.
        item.downloadTime = AppUtil.getCurrentTime();
        item.retries = 0;

        // New tasks start waiting (status 3) so that scheduleDownloads can pick them up.
        item.status = 3;

        // Callers pass waitForWifi true to keep the tasks waiting (the network-settings button, or
        // Wi-Fi only on), so verified is its inverse.
        item.verified = (!waitForWifi);

        resultTasks.add(item);
      }
    }

    // Any exception is logged and swallowed, so the tasks below are added to the list either way.
    try
    {
      DBankProvider.beginDbTransaction();
      try
      {
        insertTasksInDb(resultTasks);
        updateTasksInDb(pauseTasks);
        DBankProvider.markTransactionSuccessful();
      } finally {
        DBankProvider.endDbTransaction();
      }
    } catch (Exception e) {
      Log.e("update manager model", "updateRecordsDatabase():" + e.toString());
    }

    // Inserting each one at index 0 reverses the batch: items a, b, c end up as c, b, a at the
    // head of the list.
    synchronized (lock) {
      for (int i = 0; i < resultTasks.size(); i++) {
        this.tasks.add(0, (DownloadItem)resultTasks.get(i));
      }

    }

    // The notice appears only when the caller asked to wait, the setting_wifi preference is on and
    // the device is not on Wi-Fi.
    if ((shouldWaitForWifi()) && (waitForWifi)) {
      MessageDialogs.show(AppConfig.appContext, R.string.toast_wifi_is_down_wait_download_tasks, 0);
    }

    // currentIndex is set to 1 after every add, as addTask also does.
    AppConfig.currentIndex = 1;
    flag = 1;
    scheduleDownloads();

    return flag;
  }

  // Appends "(n)" before the extension until no file on disk and no queued task uses the name.
  public final String uniqueFileName(String path, String name) {
    // Returns null if either argument is null. The name is cut to its last path segment before
    // testing.
    if ((path == null) || (name == null))
      return null;
    name = new File(name).getName();
    int times;
    // Holding the lock keeps tasks steady while saveNames are compared.
    synchronized (lock) {
      times = 0;
      String newName = name;

      boolean flag = true;
      while (flag) {
        File file_handler = new File(path + "/" + newName);
        if (file_handler.exists()) {
          times++;
          // The counter starts at 1 and the suffix is always built from the original name, so
          // report.pdf tries report(1).pdf, then report(2).pdf; a name without a dot gets the
          // suffix at the end, as notes(1).
          if (name.lastIndexOf(".") >= 0)
            newName = name
              .substring(0, name.lastIndexOf("."))
              + "("
              + times
              + ")."
              + name.substring(name.lastIndexOf(".") + 1, name.length());
          else {
            newName = name + "(" + times + ")";
          }
        }
        else {
          flag = false;
          // A name that is free on disk is then checked against every task's saveName. A clash
          // bumps the counter and restarts the disk check with the new candidate.
          Iterator iterator = this.tasks.iterator();

          while (iterator.hasNext()) {
            DownloadItem item = (DownloadItem)iterator.next();
            if (item.saveName.equals(newName)) {
              times++;
              flag = true;
              if (name.lastIndexOf(".") >= 0)
                newName = name
                  .substring(0, name.lastIndexOf("."))
                  + "("
                  + times
                  + ")."
                  + name.substring(name.lastIndexOf(".") + 1, name.length());
              else {
                newName = name + "(" + times + ")";
              }
              break;
            }
          }
        }
      }
      return newName;
    }
  }

  /**
   * Shows the first running or waiting task, which is the newest, with its percentage and the
   * count of active tasks. With none, the notification is cancelled and cleared. The notifier is
   * created even before initialization, but nothing is shown until initialized is set.
   */
  private void updateNotification() {
    if (progressNotifier == null) {
      progressNotifier = new DownloadNotification(AppConfig.appContext, this.notificationId);
    }
    if (!this.initialized) {
      return;
    }
    synchronized (lock) {
      boolean hasActiveTask = false;
      Iterator iter = this.tasks.iterator();
      while (iter.hasNext()) {
        DownloadItem currentTask = (DownloadItem)iter.next();

        if ((currentTask.status != 1) && (currentTask.status != 3)) {
          continue;
        }

        hasActiveTask = true;

        progressNotifier.setFileName(currentTask.filePath);
        progressNotifier.setTitle(currentTask.itemName);

        // lastUpdate is the byte count received so far; after a reload it starts from the length
        // of the partial file.
        int percentage = AppUtil.percent(currentTask.lastUpdate, currentTask.totalSize);

        progressNotifier.updateProgress(percentage);

        progressNotifier.updateStatusText(countActiveTasks());

        break;
      }

      if ((!hasActiveTask) && 
        (progressNotifier != null)) {
        progressNotifier.cancel();
        progressNotifier.clear();
      }
    }
  }

  /**
   * Buttons are refreshed only when the download screen is the top activity.
   */
  private static void refreshDownloadActivity() {
    if ((AppConfig.topActivity == null) || (!(AppConfig.topActivity instanceof DownloadManagerActivity))) {
      return;
    }

    ((DownloadManagerActivity)AppConfig.topActivity).refreshButtons();
  }

  /**
   * Single-item form of addTasks. Requeued tasks are written straight away with updateTaskRecord,
   * and the new task's row is inserted here, with no transaction. verified follows alwaysAllow
   * directly rather than its inverse.
   */
  public final void addTask(Handler activityRefsContainer, PhotoItem photoItem, boolean alwaysAllow) {
    if (photoItem == null) {
      return;
    }
    if (this.resolver == null) {
      this.resolver = DBankApplication.getInstance().getContentResolver();
    }
    if (this.resolver == null) {
      return;
    }
    boolean FLAG_DOWNLOADABLE = true;

    boolean dirExists = true;

    File file_handler = new File(AppConfig.downloadDirectory);
    if (!FileUtils.exists(file_handler)) {
      file_handler.mkdirs();
      dirExists = false;
    }
    if (dirExists) {
      String localPath = AppConfig.downloadDirectory + "/" + new File(photoItem.name).getName();
      synchronized (lock) {
        DownloadItem tempItem = new DownloadItem();
        tempItem.fileMd5 = photoItem.md5;
        tempItem.filePath = photoItem.path;
        if (this.tasks.contains(tempItem)) {
          DownloadItem task = (DownloadItem)this.tasks.get(this.tasks.indexOf(tempItem));
          switch (task.status) {
          case 1:
          case 3:
            FLAG_DOWNLOADABLE = false;
            break;
          case 2: {
            // Download again when the local copy is missing or differs from the remote file.
            File localFile = new File(localPath);
            if ((!FileUtils.exists(localFile)) || (!FileUtils.getMd5(localFile).equals(task.fileMd5))) {
              task.saveName = uniqueFileName(AppConfig.downloadDirectory, task.saveName);
              task.saveDir = (AppConfig.downloadDirectory + "/" + task.saveName);
              task.status = 3;
              updateTaskRecord(task);
            }
            FLAG_DOWNLOADABLE = false;
            break;
          }
          case 4:
          case 5:
            task.saveName = uniqueFileName(AppConfig.downloadDirectory, task.saveName);
            task.saveDir = (AppConfig.downloadDirectory + "/" + task.saveName);
            task.status = 3;
            updateTaskRecord(task);
            FLAG_DOWNLOADABLE = false;
            break;
          }

        }

      }

    }

    if (FLAG_DOWNLOADABLE) {
      DownloadItem task = new DownloadItem();

      task.itemName = photoItem.name;
      task.filePath = photoItem.path;
      task.totalSize = photoItem.size;
      task.saveName = uniqueFileName(AppConfig.downloadDirectory, photoItem.name);

      task.fileMd5 = photoItem.md5;
      task.saveDir = (AppConfig.downloadDirectory + "/" + task.saveName);
      int dotIdx = task.itemName.lastIndexOf('.');
      if (dotIdx == -1)
        task.progress = 9;
      else {
        task.progress = AppUtil.getFileTypeCode(task.itemName.substring(dotIdx + 1));
      }

      task.setHandler(activityRefsContainer);

      task.downloadTime = AppUtil.getCurrentTime();
      task.retries = 0;
      task.status = 3;

      task.verified = alwaysAllow;

      // The insert must come first so that sortIndex is set before updateTaskRecord addresses the
      // row.
      Uri uri = this.resolver.insert(DownloadItemColumns.contentUri, task.toContentValues());
      task.sortIndex = Integer.parseInt(uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1));

      synchronized (lock) {
        this.tasks.add(0, task);
        // The flag is flipped here and flipped back at the verified assignment below, so verified
        // ends up equal to the alwaysAllow passed in.
        alwaysAllow = alwaysAllow ? false : true;
      }
      
      if (task.status != 3) {
        task.status = 3;
      }
      task.verified = (!alwaysAllow);

      // The row is written a second time so it holds the final status and verified values.
      updateTaskRecord(task);
    }

    // Scheduling runs even when nothing was added, so it can start other waiting tasks.
    scheduleDownloads();
    AppConfig.currentIndex = 1;
  }


  /**
   * Stops the request and transfer when present, marks the task 4, removes it from activeTasks,
   * saves the row, reloads the download screen and reschedules so another waiting task can take
   * the freed slot.
   */
  public final void pauseTask(DownloadItem task)
  {
    if ((task != null) && (task.getTransfer() != null) && (this.resolver != null)) {
      if (task.request != null)
      {
        ((DownloadFileRequest)task.request).pause();
      }

      if ((task.getTransfer() != null) && (task.getTransfer().getTask() != null)) {
        Log.v("haolin", "pause");
        ((DownloadTask)task.getTransfer().getTask()).disableCallbacks();

        ((DownloadTask)task.getTransfer().getTask()).pauseDownload();
        task.setTransfer(null);
      }
    }
    // The status changes whether or not a transfer was running, so a waiting task can be paused as
    // well.
    if (task.status != 4) {
      task.status = 4;
    }

    synchronized (lock) {
      if (this.activeTasks.contains(task)) {
        this.activeTasks.remove(task);
      }
    }
    if (task.request != null) {
      task.request = null;
    }
    updateTaskRecord(task);

    if (AppConfig.topActivity instanceof DownloadManagerActivity) {
      ((DownloadManagerActivity)AppConfig.topActivity).reloadList();
    }

    scheduleDownloads();
  }

  /**
   * Any status except 2 becomes 3. verified is the inverse of confirmNetworkChange, so passing
   * true makes the task wait for Wi-Fi while mobileAllowed is set.
   */
  public final void queueTask(DownloadItem task, boolean confirmNetworkChange)
  {
    if ((shouldWaitForWifi()) && (confirmNetworkChange)) {
      MessageDialogs.show(AppConfig.appContext, R.string.toast_wifi_is_down_wait_download_tasks, 0);
    }

    // A completed task keeps status 2, so it is not downloaded again.
    if ((task.status != 3) && (task.status != 2))
      task.status = 3;
    task.verified = (!confirmNetworkChange);

    updateTaskRecord(task);

    scheduleDownloads();
  }

  /**
   * Same as queueTask applied to every task, except that all rows are written in one provider call
   * and no notice is shown. Scheduling runs while the lock is still held.
   */
  public final void queueAllTasks(boolean confirmNetworkChange) {
    synchronized (lock) {
      List tasks = this.tasks;
      for (DownloadItem task : (List<DownloadItem>)tasks) {
        if ((task.status != 3) && (task.status != 2)) {
          task.status = 3;
        }
        task.verified = (!confirmNetworkChange);
      }

      DBankProvider.updateDownloadRecordsStatusAndWifi(tasks);

      scheduleDownloads();
    }
  }

  /**
   * Writes all of the task's columns to the row whose _id equals sortIndex. The resolver is
   * fetched again if it is missing.
   */
  public final void updateTaskRecord(DownloadItem item)
  {
    if (this.resolver == null) {
      this.resolver = DBankApplication.getInstance().getContentResolver();
    }
    String where = "_id = " + item.sortIndex;
    this.resolver.update(DownloadItemColumns.contentUri, item.toContentValues(), where, null);
  }

  /**
   * Matches on the local saveDir, not the remote filePath, and counts only running or waiting
   * tasks.
   */
  public final boolean isFileBeingDownloaded(String fileName)
  {
    synchronized (lock) {
      // A null name gives false.
      if ((this.tasks == null) || (fileName == null)) {
        return false;
      }
      for (int i = 0; i < this.tasks.size(); i++) {
        DownloadItem currentTask = (DownloadItem)this.tasks.get(i);
        if (((currentTask.status != 1) && (currentTask.status != 3)) || 
          (!fileName.equals(currentTask.saveDir))) {
          continue;
        }
        return true;
      }

      return false;
    }
  }

  /**
   * True when the setting_wifi preference is on (it defaults to true when unset) and
   * ConnectionTask reports no Wi-Fi. Preferences are read through topActivity, so an activity must
   * be on top.
   */
  public static boolean shouldWaitForWifi()
  {
    SharedPreferences settings = AppConfig.topActivity.getSharedPreferences("MyPrefsFile", 0);
    boolean mobileAllowed = false;

    if (settings != null) {
      mobileAllowed = settings.getBoolean("setting_wifi", true);
    }

    return (mobileAllowed) && 
      (!ConnectionTask.isWifi(null));
  }

  /**
   * Fills up to three concurrent slots, scanning tasks from the front so newer tasks start first.
   * It returns early when there is no network, no free slot or no waiting task. A waiting task
   * starts if it is verified, mobileAllowed is false or Wi-Fi is connected. Example: one active
   * task and Wi-Fi up leave 3 - 1 = 2 slots, so the first two waiting tasks in list order move to
   * status 1 and into activeTasks.
   */
  public final void scheduleDownloads() {
    int slotsAvailable;
    if (!DBankApplication.getInstance().isNetworkConnected()) {
      return;
    }
    slotsAvailable = 3 -
      this.activeTasks.size();
    if (slotsAvailable <= 0) {
      return;
    }
    int waitingTask = 0;
    for (DownloadItem task : (ArrayList<DownloadItem>)this.tasks) {
      if (task.status == 3) {
        waitingTask++;
      }
    }
    if (waitingTask <= 0) {
      return;
    }
    boolean startDownload = DBankApplication.getInstance().isWifiConnected();

    synchronized (lock) {
      // waitingTask is reused here as the list size for the loop bound.
      waitingTask = this.tasks.size();
      for (int i = 0; (i < waitingTask) && 
        (slotsAvailable > 0); i++) {
        this.currentTask = ((DownloadItem)this.tasks.get(i));
        if (this.currentTask.status != 3)
        {
          continue;
        }
        // A task already in activeTasks is skipped so it never gets a second request.
        if (((this.currentTask.verified) || (!this.mobileAllowed) || (startDownload)) && (!this.activeTasks.contains(this.currentTask)))
        {
          DownloadItem task = this.currentTask;

          if (task.status == 3) {
            if ((task.saveDir != null) && (!task.saveDir.equals(""))) {
              // Keeps saveDir up to and including its last slash, so dir/a.jpg gives dir/; that
              // directory is created if it is missing.
              String tempPath = task.saveDir.substring(0, task.saveDir.lastIndexOf("/") + 1);
              File dir = new File(tempPath);
              if (!FileUtils.exists(dir)) {
                dir.mkdirs();
              }
              if (task.getHandler() == null) {
                task.setHandler(AppConfig.downloadHelper);
              }

              // Status and row change to 1 before the request is built. If the app restarts,
              // loadTasksFromDb turns such rows back to 3.
              task.status = 1;
              updateTaskRecord(task);

              DownloadFileRequest request = new DownloadFileRequest("https://api.storage.example/rest.php");
              request.setHandler(task.getHandler());
              request.setDownloadTask(task);
              task.request = request;
              // The remote path is sent as a one-element JSON array. Backslashes are escaped
              // before quotes, so the backslash added for a quote is not doubled: my"pic.jpg
              // becomes ["my\"pic.jpg"].
              request.initDownload("[\"" + task.filePath.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]");
              // If no notification is showing, it is shown with this task's name; otherwise only
              // the active-task count is updated.
              if (this.initialized) {
                if (progressNotifier == null) {
                  progressNotifier = new DownloadNotification(AppConfig.topActivity, this.notificationId);
                }
                if (progressNotifier.getNotification() == null) {
                  Context c = DBankApplication.getInstance();
                  progressNotifier.setAction("download");
                  progressNotifier.show(c.getResources().getText(R.string.download) + AppUtil.ellipsize(task.itemName), countActiveTasks());

                  progressNotifier.setFileName(task.filePath);
                } else if (progressNotifier != null) {
                  progressNotifier.updateStatusText(countActiveTasks());
                }

              }

            }

            this.activeTasks.add(this.currentTask);

            slotsAvailable--;
          }
        }
      }
    }
  }

  /**
   * Only refreshes the notification and the download screen and logs. It changes no status, list
   * or row.
   */
  public final void cancelTask(DownloadItem item)
  {
    if ((item != null) && (this.resolver != null)) {
      updateNotification();
      refreshDownloadActivity();
    }
    LogWriter.log("DownloadManager", "onCancelTask(): " + item.itemName + ", and the current status is: " + item.status);
  }

  /**
   * Cancels the transfer, removes the task from both lists, deletes the saved file if asked,
   * deletes the row by sortIndex and shows a toast. It then updates the notification and
   * reschedules into the freed slot.
   */
  public final void deleteTask(DownloadItem task, boolean deleteFile)
  {
    if ((task == null) && (this.resolver == null)) {
      return;
    }
    if (task.getTransfer() != null) {
      task.getTransfer().cancel();
      task.setTransfer(null);
    }
    synchronized (lock) {
      if (this.tasks.contains(task)) {
        this.tasks.remove(task);
      }
      if (this.activeTasks.contains(task)) {
        this.activeTasks.remove(task);
      }
    }

    if (deleteFile) {
      FileUtils.deleteFile(task.saveDir);
    }

    if (this.resolver == null) {
      this.resolver = DBankApplication.getInstance().getContentResolver();
    }
    String where = "_id = " + task.sortIndex;
    this.resolver.delete(DownloadItemColumns.contentUri, where, null);

    MessageDialogs.show(AppConfig.appContext, R.string.task_has_been_deleted, 0);

    updateNotification();

    scheduleDownloads();
  }

  /**
   * When set to true without Wi-Fi, a notice is shown and every running or waiting task is paused
   * to status 4. scheduleDownloads starts only status 3, so those tasks stay paused until
   * requeued.
   */
  public final void setMobileAllowed(boolean flag)
  {
    this.mobileAllowed = flag;

    if (this.mobileAllowed) {
      if (!DBankApplication.getInstance().isWifiConnected()) {
        MessageDialogs.show(AppConfig.appContext, R.string.toast_no_wifi_find_you_cannot_download, 0);
        pauseAllTasks();
        if (AppConfig.topActivity instanceof DownloadManagerActivity) {
          ((DownloadManagerActivity)AppConfig.topActivity).reloadList();
        }
      }
    }
    scheduleDownloads();
  }

  /**
   * The next getInstance builds a new manager, while this one stops its timer, empties both lists
   * and cancels every notification of the app. Database rows are kept, so onLogin can reload them.
   */
  public final void clearAllData()
  {
    instance = null;

    if (this.timerTask != null)
      this.timerTask.cancel();
    if (this.timer != null)
      this.timer.cancel();
    this.initialized = false;

    synchronized (lock) {
      this.tasks.clear();
      this.activeTasks.clear();
    }

    if (this.notificationManager != null) {
      this.notificationManager.cancelAll();
    }
    LogWriter.log("DownloadManager", "clearAllDownloadData done!");
  }

  /**
   * Refreshes the notification and screen after a task change, then reschedules.
   */
  public final void refreshTask(DownloadItem task)
  {
    if ((task == null) || (this.resolver == null)) {
      return;
    }
    updateNotification();
    refreshDownloadActivity();

    scheduleDownloads();
  }

  /**
   * The percentage is shown only for the task whose filePath the notifier is tracking. The
   * download screen is refreshed for every task.
   */
  public final void updateTaskProgress(DownloadItem task)
  {
    if ((task != null) && 
      (progressNotifier != null) && (this.initialized) && 
      (task.filePath.equals(progressNotifier.getFileName()))) {
      int percentage = AppUtil.percent(task.lastUpdate, task.totalSize);

      progressNotifier.updateProgress(percentage);
    }

    refreshDownloadActivity();
  }

  /**
   * Pauses every running or waiting task, clears activeTasks entirely, cancels the notification
   * and writes all paused rows in one provider call. Unlike pauseTask, it does not reschedule.
   */
  public final void pauseAllTasks()
  {
    synchronized (lock) {
      List pausedTasks = new ArrayList();

      if ((this.tasks != null) && (this.resolver != null)) {
        for (int i = 0; i < this.tasks.size(); i++) {
          DownloadItem t = (DownloadItem)this.tasks.get(i);

          if ((t.status == 1) || (t.status == 3)) {
            if (t.request != null)
            {
              ((DownloadFileRequest)t.request).pause();
            }

            if ((t.getTransfer() != null) && (t.getTransfer().getTask() != null)) {
              ((DownloadTask)t.getTransfer().getTask()).disableCallbacks();
              ((DownloadTask)t.getTransfer().getTask()).pauseDownload();
              t.setTransfer(null);
            }

            if (t.status != 4) {
              t.status = 4;
            }

            if (t.request != null) {
              t.request = null;
            }

            pausedTasks.add(t);
          }

        }

        this.activeTasks.clear();
        if (progressNotifier == null) {
          progressNotifier = new DownloadNotification(AppConfig.topActivity, this.notificationId);
        }
        progressNotifier.cancel();
        progressNotifier.clear();

        DBankProvider.updateDownloadRecords(pausedTasks);
      }
    }

    LogWriter.log("DownloadManager", "pauseAllTask() done");
  }

  /**
   * Marks the task 2, frees its slot, saves the row, sends message 55555 to the task's handler,
   * refreshes the notification and screen, and reschedules.
   */
  public final synchronized void completeTask(DownloadItem t)
  {
    if ((t != null) && (this.resolver != null)) {
      if (t.status != 2) {
        t.status = 2;
      }
      synchronized (lock) {
        if (this.activeTasks.contains(t)) {
          this.activeTasks.remove(t);
        }
      }

      if (t.request != null) {
        t.request = null;
      }

      updateTaskRecord(t);

      if (t.getHandler() != null) {
        t.getHandler().sendEmptyMessage(55555);
      }

      updateNotification();

      refreshDownloadActivity();
    }

    if ((progressNotifier != null) && (this.initialized)) {
      progressNotifier.updateStatusText(countActiveTasks());
    }

    scheduleDownloads();

    // One broadcast carries the remote filePath for lists; the next asks the media scanner to
    // index the saved file at saveDir.
    Intent intent_broadcast_for_list = new Intent("android.action.filedownloadsuccess");
    intent_broadcast_for_list.putExtra("filePath", t.filePath);
    AppConfig.appContext.sendBroadcast(intent_broadcast_for_list);

    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    Uri uri = Uri.fromFile(new File(t.saveDir));
    mediaScanIntent.setData(uri);
    AppConfig.appContext.sendBroadcast(mediaScanIntent);
  }

  /**
   * Same path as completeTask with status 5, but with no handler message and no broadcasts.
   */
  public final void failTask(DownloadItem task) {
    if (task.status != 5) {
      task.status = 5;
    }
    synchronized (lock) {
      if (this.activeTasks.contains(task)) {
        this.activeTasks.remove(task);
      }
    }
    if (task.request != null) {
      task.request = null;
    }
    updateTaskRecord(task);
    updateNotification();
    refreshDownloadActivity();
    scheduleDownloads();
  }

  /**
   * Number of download tasks in the list, finished ones included.
   */
  public final int getTaskCount()
  {
    synchronized (lock) {
      return this.tasks == null ? 0 : this.tasks.size();
    }
  }

  /**
   * Counts running and waiting tasks (status 1 or 3) across the whole list, which can differ from
   * activeTasks.size(); this is the count the notification shows.
   */
  public final int countActiveTasks()
  {
    int activeTasks = 0;
    for (DownloadItem task : (ArrayList<DownloadItem>)this.tasks) {
      if ((task.status == 3) || (task.status == 1)) {
        activeTasks++;
      }
    }
    return activeTasks;
  }

  /**
   * Sets status 1 and saves the row without touching activeTasks or creating a request.
   */
  public final void startTask(DownloadItem task)
  {
    if (task == null) {
      return;
    }
    if (task.status != 1) {
      task.status = 1;
    }
    updateTaskRecord(task);
  }

  /**
   * Removes every task not at status 2: its transfer is cancelled, its saved file and row are
   * deleted, and it leaves both lists. The iterator's remove allows dropping items during the
   * loop.
   */
  public final void removeActiveTasks()
  {
    synchronized (lock) {
      if ((this.tasks != null) && (this.resolver != null)) {
        Iterator it = this.tasks.iterator();
        List list = new ArrayList();

        while (it.hasNext()) {
          DownloadItem t = (DownloadItem)it.next();
          if ((t.status == 1) || (t.status == 3) || (t.status == 4) || (t.status == 5)) {
            if (t.getTransfer() != null) {
              t.getTransfer().cancel();
              t.setTransfer(null);
            }
            list.add(t);

            if (this.activeTasks.contains(t)) {
              this.activeTasks.remove(t);
            }
            FileUtils.deleteFile(t.saveDir);

            it.remove();
          }
        }
        DBankProvider.deleteDownloadRecords(list);
      }
    }

    if (AppConfig.topActivity instanceof DownloadManagerActivity) {
      ((DownloadManagerActivity)AppConfig.topActivity).reloadList();
    }

    updateNotification();
  }

  /**
   * Drops status 2 tasks from the list and from the database but keeps their downloaded files.
   */
  public final void removeCompletedTasks() {
    synchronized (lock) {
      if ((this.tasks != null) && (this.resolver != null)) {
        List completeTasks = new ArrayList();
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
          DownloadItem t = (DownloadItem)it.next();
          if (t.status != 2)
          {
            continue;
          }
          completeTasks.add(t);
          it.remove();
        }

        DBankProvider.deleteDownloadRecords(completeTasks);
      }
    }

    if (AppConfig.topActivity instanceof DownloadManagerActivity)
      ((DownloadManagerActivity)AppConfig.topActivity).reloadList();
  }

  /**
   * Running tasks lose their transfer and go back to waiting (status 3) in memory and in their
   * rows. Nothing reschedules them here.
   */
  public final void cancelDownloadingTasks()
  {
    synchronized (lock) {
      if ((this.tasks != null) && (this.resolver != null)) {
        for (int i = 0; i < this.tasks.size(); i++) {
          DownloadItem t = (DownloadItem)this.tasks.get(i);
          if (t.status != 1)
          {
            continue;
          }
          if (t.getTransfer() != null) {
            t.getTransfer().cancel();
            t.setTransfer(null);
          }
          if (t.status != 3) {
            t.status = 3;
          }
          if (this.activeTasks.contains(t)) {
            this.activeTasks.remove(t);
          }
          updateTaskRecord(t);
        }
      }
    }

    LogWriter.log("DownloadManager", "cancelAllDownloadingTask done!");
  }

  /**
   * True if any task is running or waiting.
   */
  public final boolean hasActiveTasks()
  {
    for (int i = 0; i < this.tasks.size(); i++) {
      int status = ((DownloadItem)this.tasks.get(i)).status;
      if ((status == 1) || (status == 3)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks for tasks at status 4 or 5, the values pauseTask and failTask set.
   */
  public final boolean hasFinishedTasks()
  {
    for (int i = 0; i < this.tasks.size(); i++) {
      int status = ((DownloadItem)this.tasks.get(i)).status;
      if ((status == 4) || (status == 5)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks for status 2, the value completeTask sets.
   */
  public final boolean hasPausedTasks()
  {
    for (int i = 0; i < this.tasks.size(); i++) {
      int status = ((DownloadItem)this.tasks.get(i)).status;
      if (status == 2) {
        return true;
      }
    }
    return false;
  }

  /**
   * True if any task has a status other than 2; false for an empty list.
   */
  public final boolean hasUnfinishedTasks()
  {
    for (int i = 0; i < this.tasks.size(); i++) {
      int status = ((DownloadItem)this.tasks.get(i)).status;
      if (status != 2) {
        return true;
      }
    }
    return false;
  }

  public static void doNothing()
  {
  }

  /**
   * Rebuilds tasks from the database: it reads every row whose status is not 7, newest
   * downloadTime first, into a DownloadItem. It then broadcasts that loading is finished if an
   * activity is on top. onLogin calls it while holding lock.
   */
  final void loadTasksFromDb()
  {
    this.resolver = DBankApplication.getInstance().getContentResolver();
    if (this.resolver == null) {
      return;
    }
    ContentValues values = new ContentValues();

    // Rows left at 1 have no live request after a reload, so they are set to 3 in the database
    // first, and scheduleDownloads can start them again.
    values.put("itemStatus", Integer.valueOf(3));
    this.resolver.update(DownloadItemColumns.contentUri, values, "itemStatus = 1", null);

    Cursor tracksCursor = null;
    this.tasks.clear();
    tracksCursor = this.resolver.query(DownloadItemColumns.contentUri, null, "itemStatus!=7", null, "downloadTime DESC");

    if (tracksCursor.moveToFirst())
      do {
        DownloadItem item = new DownloadItem();
        item.itemName = tracksCursor.getString(tracksCursor.getColumnIndex("itemName"));
        item.downloadUrl = tracksCursor.getString(tracksCursor.getColumnIndex("downloadURL"));
        item.filePath = tracksCursor.getString(tracksCursor.getColumnIndex("filePath"));
        // itemSize is read as text and parsed; a non-numeric value throws NumberFormatException.
        item.totalSize = Long.parseLong(tracksCursor.getString(tracksCursor.getColumnIndex("itemSize")));

        item.sortIndex = tracksCursor.getInt(tracksCursor.getColumnIndex("_id"));

        item.saveDir = tracksCursor.getString(tracksCursor.getColumnIndex("savePath"));

        item.saveName = tracksCursor.getString(tracksCursor.getColumnIndex("saveName"));

        item.status = tracksCursor.getInt(tracksCursor.getColumnIndex("itemStatus"));
        item.downloadTime = tracksCursor.getString(tracksCursor.getColumnIndex("downloadTime"));

        item.fromWhere = tracksCursor.getString(tracksCursor.getColumnIndex("fromWhere"));

        item.fileMd5 = tracksCursor.getString(tracksCursor.getColumnIndex("fileMD5"));

        String showNotification = tracksCursor.getString(tracksCursor.getColumnIndex("data1"));
        // Only the exact string "1" in data1 sets verified.
        if ((showNotification != null) && (showNotification.equals("1")))
          item.verified = true;
        else {
          item.verified = false;
        }

        int dotIdx = item.itemName.lastIndexOf('.');
        if (dotIdx == -1)
          item.progress = 9;
        else {
          item.progress = AppUtil.getFileTypeCode(item.itemName.substring(dotIdx + 1));
        }

        if (item.downloadTime != null) {
          // retries holds the number of days between the current time and downloadTime.
          item.retries = AppUtil.daysBetweenDates(AppUtil.getCurrentTime(), item.downloadTime);
        }
        // The length of a partial file on disk becomes the starting lastUpdate.
        File files = new File(item.saveDir);
        if (files.exists()) {
          item.lastUpdate = files.length();
        }
        this.tasks.add(item);
      }
      while (tracksCursor.moveToNext());

    tracksCursor.close();

    // The broadcast goes out only when topActivity is set.
    if (AppConfig.topActivity != null) {
      Intent intent = new Intent();
      intent.setAction("com.huawei.dbank.download_db_init_finish");
      AppConfig.topActivity.sendBroadcast(intent);
    }
  }

  /**
   * Registers a LoginMessageReceiver bound to this manager with ReceiverRegistry2.
   */
  public final void registerListener() {
    ReceiverRegistry2.getInstance().register(new LoginMessageReceiver(this, (byte) 0));
  }

  /**
   * Only fileMd5, filePath, sortIndex and saveDir are filled in on the returned items. If the manager
   * has no resolver, it uses the top activity's resolver.
   */
  public final List queryCompletedTasks() {
    List completedDownloadItems = new ArrayList();
    if (this.resolver == null) {
      this.resolver = AppConfig.topActivity.getContentResolver();
    }
    if (this.resolver == null) {
      return completedDownloadItems;
    }

    // Reads status 2 rows straight from the database, not from tasks. A null cursor yields an
    // empty list.
    Cursor cursor = this.resolver.query(DownloadItemColumns.contentUri, null, "itemStatus = 2", null, null);

    if (cursor == null) {
      return completedDownloadItems;
    }

    while (cursor.moveToNext()) {
      DownloadItem task = new DownloadItem();
      task.fileMd5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
      task.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
      task.sortIndex = cursor.getInt(cursor.getColumnIndex("_id"));

      task.saveDir = cursor.getString(cursor.getColumnIndex("savePath"));

      completedDownloadItems.add(task);
    }
    cursor.close();

    return completedDownloadItems;
  }

  /**
   * path is appended with no separator, so a path of /x.jpg gives downloadDirectory/x.jpg. The
   * file counts as downloaded if it exists and either md5 is null or its length equals size.
   */
  public static boolean isDownloaded(PhotoItem photoItem) {
    File file = new File(AppConfig.downloadDirectory + photoItem.path);
    return (FileUtils.exists(file)) && 
      ((photoItem.md5 == null) || (file.length() == photoItem.size));
  }
}
