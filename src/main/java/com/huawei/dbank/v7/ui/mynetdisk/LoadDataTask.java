/*
 * Lists a directory for the select-files screen off the UI thread and merges the result into the
 * activity's file list. doInBackground records the activity's currentPath and fetches items
 * through FileDataManager. onPostExecute drops the result if the activity has moved to another
 * path, keeps selections that still exist, swaps the list into primaryAdapter and, when the
 * refresh flag is set, asks the activity to load the directory again through its handler.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 异步加载目录数据
 */
final class LoadDataTask extends AsyncTask<Object, Integer, Object>
{
  private ArrayList<PhotoItem> items;
  private String path;
  final NetdiskSelectFilesActivity activity;
  LoadDataTask(NetdiskSelectFilesActivity activity)
  {
    this.activity = activity;
  }

  /**
   * params[0] must be a Boolean; it is returned as the refresh flag. path is captured before
   * listing so onPostExecute can detect a directory change.
   */
  protected final Object doInBackground(Object[] params)
  {
    Object[] flags = params;
    // Priority 0 is the default thread priority, so the listing does not run at the lowered
    // background priority.
    Process.setThreadPriority(0);
    path = activity.currentPath;
    Log.v("move or copy", "开始读取数据库数据！");
    items = FileDataManager.getInstance().listFiles(path, true);
    Log.v("move or copy", "读取数据库数据完成！");
    return flags[0];
  }

  protected final void onPostExecute(Object result)
  {
    Boolean refresh = (Boolean)result;
    super.onPostExecute(refresh);
    // Results for a path the activity has left are discarded entirely, including the button label
    // update.
    if (path.equals(activity.currentPath))
    {
      Log.v("move or copy", "开始刷新UI");
      if (activity.primaryAdapter != null)
      {
        if (activity.files == null) {
          activity.files = new ArrayList();
        }
        
        if (activity.files != null)
        {
          // 保留原有的选中状态
          Iterator iterator = activity.files.iterator();
          // Old selections carry over by equals match: a selected old item found in the new list
          // marks the matching new entry selected.
          while (iterator.hasNext())
          {
            PhotoItem item = (PhotoItem)iterator.next();
            if ((item.selected) && (items.contains(item))) {
              ((PhotoItem)items.get(items.indexOf(item))).selected = true;
            }
          }
        }
        activity.files.clear();
        activity.files.addAll(items);
        activity.primaryAdapter.setData(activity.files);
        // Clearing items after addAll leaves activity.files filled, because addAll has already
        // copied the references.
        items.clear();
        // True keeps the adapter's more indicator on and starts a directory load; false switches
        // it off.
        if (refresh.booleanValue())
        {
        	activity.primaryAdapter.setHasMore(true);
        	activity.loadDirectory(activity.currentPath, activity.handler);
        }
        else
        {
        	activity.primaryAdapter.setHasMore(false);
        }
        
        activity.primaryAdapter.notifyDataSetChanged();
      }
      activity.updateButtonLabel();
      Log.v("move or copy", "刷新UI完成");
    }
  }
}
