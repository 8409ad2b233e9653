/*
 * Process-wide singleton for one upload at a time. startTransfer builds an UploadTask with a
 * TransferCallback and runs it on a new thread. The callback writes state and progress back here
 * and posts events to the handler set with setHandler. The target is either the folder from
 * setFolder or the current item, and setting one clears the other. Static settings and selection
 * lists are shared with callers and cleared by reset.
 */
package com.huawei.dbank.v7.logic.transfer;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import com.huawei.dbank.base.service.http.UploadTask;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.view.SortOption;

import java.util.ArrayList;
import java.util.List;

public final class TransferManager
{
  /**
   * Static settings shared across the process. reset restores maxSize, prefix, count, total and
   * paused, but leaves maxCount as it is.
   */
  public static int maxCount = 100;
  public static long maxSize = 10485760L;
  public static String prefix = "";
  public static int count = 0;
  public static int total = 0;

  public static boolean paused = false;
  private static TransferManager instance = null;
  private PhotoItem currentFolder = null;
  private FileItem currentItem = null;
  /**
   * Package-visible so TransferCallback can post to it. When it is null, callbacks update state
   * silently.
   */
  Handler handler = null;
  private List items = null;
  private ArrayList selected = null;
  private SortOption filter = null;
  int state = 0;
  int progress = 0;
  /**
   * The upload in flight. It is aborted whenever a new one starts or reset runs.
   */
  UploadTask task = null;

  public static void setMaxLength(EditText paramEditText, int paramInt)
  {
    // The same value goes to both limits. Input that would push the field past paramInt is refused
    // whole.
    paramEditText.setFilters(new InputFilter[] { new MaxLengthFilter(paramInt, paramInt) });
  }

  /**
   * Writes one row to the SMS content provider through the application context. It uses type 2,
   * status 0 and the current time in milliseconds as the date, then logs the address and body.
   */
  public static void insertSms(String address, String content)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("address", address);
    localContentValues.put("date", String.valueOf(System.currentTimeMillis()));
    localContentValues.put("status", Integer.valueOf(0));
    localContentValues.put("type", Integer.valueOf(2));
    localContentValues.put("body", content);
    AppConfig.appContext.getContentResolver().insert(Uri.parse("content://sms"), localContentValues);
    Log.i("INSERT", address + " - " + content);
  }

  /**
   * Created lazily on first call, and the same instance is returned afterwards.
   */
  public static TransferManager getInstance()
  {
    if (instance == null)
      instance = new TransferManager();
    return instance;
  }

  /**
   * Aborts any running upload before clearing state, so no callback for it updates a cleared
   * manager.
   */
  public final void reset()
  {
    if (task != null)
    {
      task.abort();
      task = null;
    }
    currentFolder = null;
    currentItem = null;
    handler = null;
    if (items != null)
      items.clear();
    state = 0;
    maxSize = 10485760L;
    prefix = "";
    count = 0;
    total = 0;
    paused = false;
    if (selected != null)
      selected.clear();
    filter = null;
  }

  public final void setHandler(Handler paramHandler)
  {
    handler = paramHandler;
  }

  public final void setFilter(SortOption paramSortOption)
  {
    filter = paramSortOption;
  }

  public final void startTransfer(FileItem paramFileItem)
  {
    FileItem localFileItem = paramFileItem;
    currentItem = localFileItem;
    // The folder is cleared before getFolderPath is called below, so the upload path is built from
    // the item's name.
    currentFolder = null;
    state = 0;
    if (task != null)
    {
      task.abort();
      task = null;
    }
    // The previous task was aborted above, and its replacement reports back through a callback
    // tied to this item.
    task = new UploadTask(paramFileItem.path, new TransferCallback(this, localFileItem), getFolderPath(), false);
    // StartTask takes the task when it is made, so each thread uploads the task it was started for.
    StartTask localStartTask = new StartTask(this);
    new Thread(localStartTask).start();
  }

  public final void setFolder(PhotoItem paramPhotoItem)
  {
    currentFolder = paramPhotoItem;
    currentItem = null;
  }

  public final void setItems(List paramList)
  {
    items = paramList;
  }

  public final List getItems()
  {
    return items;
  }

  public final PhotoItem getFolder()
  {
    return currentFolder;
  }

  public final FileItem getCurrentItem()
  {
    return currentItem;
  }

  public final int getState()
  {
    return state;
  }

  public final int getProgress()
  {
    return progress;
  }

  public final String getName()
  {
    String str = "";
    if (currentFolder != null)
      str = currentFolder.name;
    else if (currentItem != null)
      str = currentItem.name;
    return str;
  }

  /**
   * A folder uses its own path. An item gets a fixed remote prefix plus its name. With neither
   * set, the result is "".
   */
  public final String getFolderPath()
  {
    String str = "";
    if (currentFolder != null)
      str = currentFolder.path;
    else if (currentItem != null)
      str = "/Netdisk/我的文件/" + currentItem.name;
    return str;
  }

  /**
   * Created on first request, so callers always get a non-null list that they may change.
   */
  public final ArrayList getSelected()
  {
    if (selected == null)
    {
      ArrayList localArrayList = new ArrayList();
      selected = localArrayList;
    }
    return selected;
  }

  /**
   * Defaults to SortOption(0) when none has been set.
   */
  public final SortOption getFilter()
  {
    if (filter == null)
    {
      SortOption localSortOption = new SortOption(0);
      filter = localSortOption;
    }
    return filter;
  }
}
