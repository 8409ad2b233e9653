/*
 * Turns a chosen set of local files plus a remote folder into an upload batch and hands it to the
 * UploadManager queue. startUpload builds one target path per source, drops oversized files,
 * stores the batch in pendingTasks under a random id and sends a ListAttrRequest for the targets.
 * TaskHandler delivers the reply on the main thread to onAttrRequestDone or onAttrRequestFailed.
 * Targets the server already has are broadcast as 4099 with the batch id, and removeFiles and
 * cancelTask both lead to finishTask, which queues the batch. Progress reported through
 * onValueChanged is rebroadcast, and the remaining public methods forward to the queue.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.MessageBroadcaster;
import com.huawei.dbank.v7.logic.ValueListener;
import com.huawei.dbank.v7.logic.request.SetUpdateAttrRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class FileManager extends MessageBroadcaster
  implements ValueListener
{
  private static FileManager instance;
  private String currentDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Batches waiting for the attribute check, keyed by the random id from startUpload. An entry
   * leaves through finishTask, onAttrRequestFailed or removeTask, and the 4099, 4101 and 4102
   * broadcasts carry the same id.
   */
  SparseArray pendingTasks = new SparseArray();
  private UploadManager syncer;
  private String pendingDirectory;

  private FileManager()
  {
    // The queue is given this instance, and reloadAll runs before getInstance returns the
    // singleton.
    this.syncer = new UploadManager(this);
    this.syncer.reloadAll();
  }

  // Called when the attribute lookup for a batch failed
  static void onAttrRequestFailed(FileManager paramFileManager, int paramInt)
  {
    // A batch that was already removed is ignored, so a late failure after cancelTask or
    // removeTask broadcasts nothing; otherwise the batch is dropped and reported with 4101.
    UploadBatch localUploadBatch = (UploadBatch)paramFileManager.pendingTasks.get(paramInt);
    if (localUploadBatch != null)
    {
      paramFileManager.pendingTasks.remove(paramInt);
      paramFileManager.dispatch(4101, localUploadBatch, paramInt);
    }
  }

  // Called with the targets the server already has; without any, the batch is started
  static void onAttrRequestDone(FileManager paramFileManager, ArrayList paramArrayList, int paramInt)
  {
    // The batch is looked up but not removed here: after a 4099 it stays pending until removeFiles
    // or cancelTask completes it.
    if (paramFileManager.pendingTasks.get(paramInt) != null)
    {
      if ((paramArrayList != null) && (paramArrayList.size() > 0))
        paramFileManager.dispatch(4099, paramArrayList, paramInt);
      else
        paramFileManager.finishTask(paramInt);
    }
  }

  // Moves files at or above the size limit out of both lists and reports them
  private void filterLargeFiles(ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    // sourcePaths and targetPaths are parallel, so each target is removed at its source's index
    // before the source itself is removed, which keeps the two aligned. A missing file has length
    // 0 and stays in the lists. Example: with a 10 MB limit, sources [a of 4 MB, b of 12 MB] keep
    // only a and its target, and 4100 carries [b].
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramArrayList1.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      if (new File(str).length() >= AppConfig.maxCacheSize)
      {
        localArrayList.add(str);
        paramArrayList2.remove(paramArrayList1.indexOf(str));
        localIterator.remove();
      }
    }
    if (localArrayList.size() > 0)
      dispatch(4100, localArrayList, 0);
  }

  public static FileManager getInstance()
  {
    if (instance == null)
      instance = new FileManager();
    return instance;
  }

  /**
   * Queues a batch only while both lists still have entries, so a batch emptied by removeFiles is
   * just dropped. 4102 announces the queued batch, and AppConfig.currentIndex is reset to 0.
   */
  private void finishTask(int paramInt)
  {
    UploadBatch localUploadBatch = (UploadBatch)this.pendingTasks.get(paramInt);
    if (localUploadBatch != null)
    {
      this.pendingTasks.remove(paramInt);
      if ((localUploadBatch.sourcePaths.size() > 0) && (localUploadBatch.targetPaths.size() > 0))
      {
        this.syncer.addFiles(localUploadBatch, paramInt);
        dispatch(4102, localUploadBatch, paramInt);
        if (localUploadBatch.overwrite)
          ConnectionTask.isWifi(DBankApplication.getInstance());
        AppConfig.currentIndex = 0;
      }
    }
    else
    {
      assert (false);
    }
  }

  public final void addFile(FileInfo paramFileInfo)
  {
    this.syncer.pauseItem(paramFileInfo);
  }

  public final void cancelAll()
  {
    this.syncer.clearSucceeded();
  }

  public final void cancelTask(int paramInt)
  {
    finishTask(paramInt);
  }

  /**
   * Pauses and empties the queue and drops pending batches; reset2 instead reloads the saved
   * records without pausing.
   */
  public final void clear()
  {
    this.pendingTasks.clear();
    this.syncer.pauseAll();
    this.syncer.clearLists();
    this.pendingDirectory = null;
    this.currentDirectory = null;
  }

  public final void copyFile(FileInfo paramFileInfo)
  {
    this.syncer.retryItem(paramFileInfo);
  }

  public final ArrayList getFailed()
  {
    return this.syncer.getFinishedList();
  }

  public final ArrayList getPending()
  {
    return this.syncer.getItems();
  }

  /**
   * Number of uploads in the list, finished ones included.
   */
  public final int getUploadCount()
  {
    ArrayList localArrayList = getPending();
    return localArrayList == null ? 0 : localArrayList.size();
  }

  public final String getDirectory()
  {
    return this.currentDirectory;
  }

  public final int getProgress()
  {
    return this.syncer.countWaiting();
  }

  public final void moveFile(FileInfo paramFileInfo)
  {
    this.syncer.startItem(paramFileInfo);
  }

  @Override
  public final void onValueChanged(int paramInt, Object paramObject)
  {
    // Queue codes: 1 is rebroadcast as 4096, and 3 carries a FileInfo whose status chooses between
    // 4097 and 4098.
    switch (paramInt)
    {
    case 1:
      dispatch(4096, paramObject, 0);
      break;
    case 2:
    {
      ArrayList localArrayList = (ArrayList)paramObject;
      if (localArrayList != null)
        localArrayList.size();
      break;
    }
    case 3:
    {
      FileInfo localFileInfo = (FileInfo)paramObject;
      // Status 2 queues an attribute update for the uploaded path and refreshes its parent folder,
      // so "/a/b/c.txt" refreshes "/a/b/"; the refresh is started with no handler.
      if (localFileInfo.status == 2)
      {
        dispatch(4097, paramObject, 0);
        String str1 = localFileInfo.path.substring(0, 1 + localFileInfo.path.lastIndexOf("/"));
        Activity localActivity = AppConfig.topActivity;
        String str2 = localFileInfo.path;
        SetUpdateAttrRequest.getInstance().enqueue(str2);
        FileDataManager.getInstance().startRequest((Handler)null, str1);
        break;
      }
      dispatch(4098, paramObject, 0);
      break;
    }
    default:
      break;
    }
  }

  public final void pause()
  {
    this.syncer.pauseAll();
  }

  @Override
  public final void reset()
  {
    super.reset();
    ReceiverRegistry2.getInstance().addListener(new SessionChangeListener(this));
  }

  /**
   * Called by SessionChangeListener when the upload ticket changes: batches from the previous
   * session are dropped and the queue's records are loaded again.
   */
  public final void reset2()
  {
    this.pendingTasks.clear();
    this.syncer.loadRecords();
    this.pendingDirectory = null;
    this.currentDirectory = null;
  }

  public final void removeFile(FileInfo paramFileInfo)
  {
    this.syncer.removeItem(paramFileInfo);
  }

  /**
   * Each name is found in targetPaths and removed from both lists at that index, which keeps them
   * parallel. A name that is not in the batch gives index -1, which throws; the batch is then
   * reported with 4101 and stays in pendingTasks, and later names are not processed. When every
   * name is removed, finishTask queues what remains or drops an emptied batch. A missing batch
   * does nothing.
   */
  public final void removeFiles(ArrayList paramArrayList, int paramInt)
  {
    UploadBatch localUploadBatch = (UploadBatch)this.pendingTasks.get(paramInt);
    if (localUploadBatch != null)
    {
      int j = paramArrayList.size();
      for (int i = 0; i < j; i++)
      {
        int k = localUploadBatch.targetPaths.indexOf(paramArrayList.get(i));
        try
        {
          localUploadBatch.sourcePaths.remove(k);
          localUploadBatch.targetPaths.remove(k);
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
          assert (false);
          dispatch(4101, localUploadBatch, paramInt);
          return;
        }
      }
      finishTask(paramInt);
    }
  }

  public final void removeTask(int paramInt)
  {
    this.pendingTasks.remove(paramInt);
  }

  public final void renameFile(FileInfo paramFileInfo)
  {
    this.syncer.removeFinished(paramFileInfo);
  }

  public final void resume()
  {
    this.syncer.pauseAllRunning();
  }

  public final void resumeSync()
  {
    this.syncer.startPendingUploads();
  }

  public final void retry()
  {
    this.syncer.resumeAllPaused();
  }

  public final void startSyncIfAllowed()
  {
    // With no network, running uploads are paused; with wifiOnlyTransfer set, only Wi-Fi lets
    // them start.
    if (DBankApplication.getInstance().isNetworkConnected())
    {
      boolean bool = DBankApplication.getInstance().isWifiConnected();
      if ((AppConfig.wifiOnlyTransfer) && (!bool))
      {
        this.syncer.pauseAllRunning();
        return;
      }
      this.syncer.startPendingUploads();
      return;
    }
    this.syncer.pauseAllRunning();
  }

  /**
   * Only asserts when the list or the folder is null or the list is empty. currentDirectory
   * becomes the folder of the last source, and each target is the folder plus the source's file
   * name: with folder "/cloud" and source "/sdcard/a/b.jpg", the target is "/cloud/b.jpg" and
   * currentDirectory is "/sdcard/a/".
   */
  public final void startUpload(ArrayList paramArrayList, String paramString, boolean paramBoolean)
  {
    if ((paramArrayList != null) && (paramString != null) && (paramArrayList.size() != 0))
    {
      String str1 = (String)paramArrayList.get(-1 + paramArrayList.size());
      this.currentDirectory = str1.substring(0, 1 + str1.lastIndexOf("/"));
      if (!paramString.endsWith("/"))
        paramString = paramString + "/";
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        String str2 = (String)localIterator.next();
        localArrayList.add(paramString + str2.substring(1 + str2.lastIndexOf("/")));
      }
      if ((paramArrayList != null) && (paramArrayList.size() != 0) && (paramArrayList.size() == localArrayList.size()))
      {
        // Oversized files leave both lists before the batch is stored, and if none remain, no
        // batch or request is created.
        filterLargeFiles(paramArrayList, localArrayList);
        if (paramArrayList.size() != 0)
        {
          // The random id links the stored batch, the UploadTask and the handler callbacks. The
          // handler uses the main looper, so the reply is processed on the main thread.
          int i = new Random().nextInt();
          this.pendingTasks.put(i, new UploadBatch(paramArrayList, localArrayList, paramBoolean));
          UploadTask localUploadTask = new UploadTask(this, localArrayList, i);
          TaskHandler localTaskHandler = new TaskHandler(localUploadTask, Looper.getMainLooper());
          new ListAttrRequest(localUploadTask, localUploadTask.files, localTaskHandler).execute();
        }
        return;
      }
      assert (false);
      return;
    }
    assert (false);
  }

  public final void stop()
  {
    this.syncer.clearUnfinished();
  }
}
