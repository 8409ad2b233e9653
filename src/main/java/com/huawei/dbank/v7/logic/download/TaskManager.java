/*
 * Keeps download state for photo items in a lazily created singleton. Tasks are keyed by remote
 * file path in two tables: allTasks, filled by addTask and read by cancelTask, and activeTasks,
 * which startTask, addTask and the remove methods change. Download requests wait in requestQueue,
 * and only its head is started. startNextRequest drops the head and starts the next one, so each
 * finished head needs one call to it before the queue moves on. currentTask is the item that
 * cancelCurrent, notifyCurrent and removeCurrent act on.
 */
package com.huawei.dbank.v7.logic.download;

import android.os.Handler;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.DownloadFileRequest;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class TaskManager {
   private static TaskManager instance = null;
   /**
    * Set by startTask, startUpload, selectTask and startNextRequest; it stays null until one of
    * them runs.
    */
   DownloadItem currentTask;
   /**
    * Maps file path to the DownloadItem for each task still listed; removeTask and removeCurrent
    * take entries out.
    */
   private Map activeTasks = new Hashtable();
   /**
    * Maps file path to every DownloadItem added through addTask; nothing in this class removes
    * entries, so cancelTask can still find items that have left activeTasks.
    */
   private Map allTasks = new Hashtable();
   /**
    * Maps file path to the request queued for it, so removeRequest can find the queue entry from a
    * PhotoItem.
    */
   private Map requestsByPath = new Hashtable();
   /**
    * FIFO of requests; element 0 is the one whose download has been started. startTask, cancelTask
    * and cancelCurrent also lock on it.
    */
   private List requestQueue = new Vector();

   private TaskManager() {
   }

   public static TaskManager getInstance() {
      if(instance == null) {
         instance = new TaskManager();
      }

      return instance;
   }

   /**
    * Both tables get the same item under filePath, so a later item with the same path replaces the
    * earlier one in each.
    */
   public final void addTask(DownloadItem item) {
      this.allTasks.put(item.filePath, item);
      this.activeTasks.put(item.filePath, item);
   }

   /**
    * Takes the path's request out of requestsByPath. If that request is the queue head,
    * startNextRequest drops it and starts the following one; otherwise the request is only removed
    * from the queue, and nothing else starts.
    */
   public final void removeRequest(PhotoItem photo) {
      DownloadFileRequest request = null;
      if(this.requestsByPath.containsKey(photo.path)) {
         request = (DownloadFileRequest)this.requestsByPath.get(photo.path);
         this.requestsByPath.remove(photo.path);
      }

      if(this.requestQueue.size() > 0 && this.requestQueue.get(0) == request) {
         this.startNextRequest();
      } else if(this.requestQueue.contains(request)) {
         this.requestQueue.remove(request);
      }

   }

   public final void removeTask(DownloadItem item) {
      if(item != null && this.activeTasks.containsKey(item.filePath)) {
         this.activeTasks.remove(item.filePath);
      }

   }

   /**
    * Changes currentTask only when the photo's path is in activeTasks; otherwise the previous
    * current task stays.
    */
   public final void selectTask(PhotoItem photo) {
      if(photo != null && this.activeTasks.containsKey(photo.path)) {
         this.currentTask = (DownloadItem)this.activeTasks.get(photo.path);
      }

   }

   /**
    * Cancels the item's running transfer and clears it, so a second cancel does not repeat it,
    * then cancels its request. The maps and the queue are left unchanged.
    */
   public final void cancelTask(PhotoItem photo) {
      DownloadItem item = (DownloadItem)this.allTasks.get(photo.path);
      synchronized (this.requestQueue) {
         if(item != null) {
            if(item.getTransfer() != null) {
               item.getTransfer().cancel();
               item.setTransfer((BaseTransfer)null);
            }

            if(item.request != null) {
               item.request.cancel();
            }
         }

      }
   }

   /**
    * Removes the first key whose value is the same object as currentTask. Returning right after
    * the removal keeps the Hashtable iterator from being advanced over a changed table, which
    * would throw.
    */
   public final void removeCurrent() {
      if(this.activeTasks.containsValue(this.currentTask)) {
         Iterator iterator = this.activeTasks.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if((DownloadItem)this.activeTasks.get(key) == this.currentTask) {
               this.activeTasks.remove(key);
               return;
            }
         }
      }

   }

   /**
    * Same cancellation as cancelTask but for currentTask. The queue is not touched, so the next
    * request starts only through startNextRequest.
    */
   public final void cancelCurrent() {
      synchronized (this.requestQueue) {
         if(this.currentTask != null) {
            if(this.currentTask.getTransfer() != null) {
               this.currentTask.getTransfer().cancel();
               this.currentTask.setTransfer((BaseTransfer)null);
            }

            if(this.currentTask.request != null) {
               this.currentTask.request.cancel();
            }
         }

      }
   }

   /**
    * Downloads one file at once, outside the queue and the maps. The item gets a fixed file name
    * and is saved under saveDir plus that name, so saveDir must end with a separator. A null or
    * blank url sends message 1020 to the handler instead.
    */
   public final void startUpload(String url, Handler handler, String saveDir) {
      if(url != null && !url.trim().equals("")) {
         DownloadItem item = new DownloadItem();
         item.itemName = "dbank_upload.apk";
         item.saveName = "dbank_upload.apk";
         item.downloadUrl = url;
         item.saveDir = (new StringBuilder(String.valueOf(saveDir))).append(item.saveName).toString();
         item.setHandler(handler);
         this.currentTask = item;
         DownloadFileRequest request = new DownloadFileRequest(url);
         request.setDownloadTask(item);
         request.setHandler(handler);
         this.currentTask.setTransfer(request.execute());
      } else {
         handler.sendMessage(handler.obtainMessage(1020));
      }
   }

   /**
    * Sends message what=1 with currentTask as obj. currentTask must be non-null, since its handler
    * is read first.
    */
   public final void notifyCurrent() {
      Handler handler = this.currentTask.getHandler();
      if(handler != null) {
         handler.sendMessage(handler.obtainMessage(1, this.currentTask));
      }

   }

   /**
    * Builds a DownloadItem from the photo with status 3 and a save name made unique in the
    * download directory, makes it current and queues its request. When the queue was empty before,
    * initDownload gets a one-element array, for example path /a/b.jpg gives ["/a/b.jpg"].
    */
   public final void startTask(PhotoItem photo, Handler handler) {
      synchronized (this.requestQueue) {
         if(photo != null) {
            DownloadItem item = new DownloadItem();
            item.itemName = photo.name;
            item.filePath = photo.path;
            item.totalSize = photo.size;
            item.fileMd5 = photo.md5;
            item.saveName = DownloadManager.getInstance().uniqueFileName(AppConfig.downloadDirectory, photo.name);
            item.saveDir = (new StringBuilder(String.valueOf(AppConfig.downloadDirectory))).append("/").append(item.saveName).toString();
            item.setHandler(handler);
            item.status = 3;
            this.currentTask = item;
            this.activeTasks.put(photo.path, item);
            DownloadFileRequest request = new DownloadFileRequest("https://api.cloudstore.example/rest.php");
            request.setHandler(handler);
            request.setMessageArg(5000);
            request.setDownloadTask(item);
            item.request = request;
            this.requestQueue.add(request);
            this.requestsByPath.put(photo.path, request);
            // only the head of the queue is sent right away, the others follow in startNextRequest
            if(this.requestQueue.size() == 1) {
               request = (DownloadFileRequest)this.requestQueue.get(0);
               StringBuilder pathList = (new StringBuilder("[\"")).append(this.currentTask.filePath);
               String closing = (new StringBuilder("\"]")).toString();
               request.initDownload(pathList.append(closing).toString());
            }
         }

      }
   }

   /**
    * Drops the head and, if another request is waiting, makes its item the current task and starts
    * it with the same one-path array format as startTask. An empty queue leaves everything as it
    * is.
    */
   public final void startNextRequest() {
      if(this.requestQueue.size() != 0) {
         this.requestQueue.remove(0);
         if(this.requestQueue.size() != 0) {
            DownloadFileRequest request = (DownloadFileRequest)this.requestQueue.get(0);
            this.currentTask = request.getDownloadTask();
            request = (DownloadFileRequest)this.requestQueue.get(0);
            StringBuilder pathList = (new StringBuilder("[\"")).append(this.currentTask.filePath);
            String closing = (new StringBuilder("\"]")).toString();
            request.initDownload(pathList.append(closing).toString());
         }
      }

   }
}
