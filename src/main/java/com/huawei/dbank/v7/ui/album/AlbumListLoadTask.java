/*
 * Loads the album list on a background thread, optionally marks the album currently being backed
 * up, sorts the list with AlbumOrderComparator, then loads every album's thumbnail. Progress 100
 * publishes the sorted list to AppConfig.uploadQueue and marks the activity as scanned, while
 * other progress values only redraw the grid. The first Boolean parameter is returned as the
 * result and decides in onPostExecute whether the auto backup is triggered.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

final class AlbumListLoadTask extends AsyncTask
{

    AlbumListLoadTask(AutoBackupAlbumListActivity autobackupalbumlistactivity)
    {
        super();
        activity = autobackupalbumlistactivity;
    }

    /**
     * Reads each thumbnail from the file named by the album's checksum but caches it under the
     * album title. Progress is published only for indices 0, 10, 20 and so on that produced a
     * bitmap, so the grid redraws in batches. Albums loaded between those indices appear at the
     * next batch or at onPostExecute.
     */
    private void loadAllThumbnails()
    {
label0:
        {
            for(int i = 0; i < albums.size(); i++)
            {
                if(isCancelled())
                    break label0;
                String s = ((TaskInfo)albums.get(i)).getTitle();
                String s1 = ((TaskInfo)albums.get(i)).getChecksum();
                Bitmap bitmap = ThumbnailLoader.loadThumbnail(s1, (new File(s1)).lastModified());
                if(bitmap != null)
                {
                    activity.thumbnailCache.put(s, bitmap);
                    if(i % 10 == 0)
                        publishProgress(new Integer[] {
                            Integer.valueOf(0)
                        });
                }
            }

        }
    }

    // params[0]: start the auto backup when done; params[1]: mark the album that is being backed up.
    protected final Object doInBackground(Object aobj[])
    {
        Boolean aboolean[] = (Boolean[])aobj;
        boolean flag = aboolean[1].booleanValue();
        long l = System.currentTimeMillis();
        albums = activity.albumLogic.getAlbums(AppConfig.albumUserId);
        if(!isCancelled())
        {
            if(flag)
            {
                TaskInfo taskinfo = AlbumBackupManager.getInstance().getCurrentAlbum();
                // The current album counts only when an equal entry is in the loaded list. A null
                // current album leaves the list unchanged.
                if(taskinfo != null && albums.contains(taskinfo))
                {
                    Log.v("lihua", (new StringBuilder("\u6B63\u5728\u5907\u4EFD\u7684\u76F8\u518C\uFF1A")).append(taskinfo.getTitle()).toString());
                    // Copies the state onto the equal entry in this list, not onto AlbumBackupManager's
                    // instance.
                    TaskInfo taskinfo1 = (TaskInfo)albums.get(albums.indexOf(taskinfo));
                    taskinfo1.setTotal(3);
                    taskinfo1.setStart(taskinfo.getStart());
                }
            }
            // Sorted before publishing, so uploadQueue and the grid both get the final order.
            AlbumOrderComparator albumordercomparator = new AlbumOrderComparator();
            Collections.sort(albums, albumordercomparator);
            publishProgress(new Integer[] {
                Integer.valueOf(100)
            });
            Log.v("lihua", (new StringBuilder("\u83B7\u53D6\u76F8\u518C\u6570\u636E\u6240\u82B1\u65F6\u95F4\u4E3A\uFF1A")).append(System.currentTimeMillis() - l).append("ms").toString());
        }
        // A cancelled task skips thumbnail loading, and AsyncTask then skips onPostExecute, so no
        // auto backup is triggered.
        if(isCancelled())
            return aboolean[0];
        else
        {
            loadAllThumbnails();
            return aboolean[0];
        }
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        super.onPostExecute(boolean1);
        ((AlbumAdapter)activity.albumGrid.getAdapter()).notifyDataSetChanged();
        if(boolean1.booleanValue())
            AlbumBackupManager.getInstance().triggerAutoBackup();
    }

    // Progress 100 means the sorted album list is ready; any other value means new thumbnails.
    protected final void onProgressUpdate(Object aobj[])
    {
        Integer ainteger[] = (Integer[])aobj;
        super.onProgressUpdate(ainteger);
        if(ainteger[0].intValue() == 100)
        {
            // uploadQueue gets the same list object this task holds, set on the UI thread once it
            // is sorted. The loaded list lets the item-click and settings handlers act.
            AppConfig.uploadQueue = albums;
            AutoBackupAlbumListActivity.setScanned(activity);
        }
        ((AlbumAdapter)activity.albumGrid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Album list loaded by this task; the same object becomes AppConfig.uploadQueue at progress
     * 100.
     */
    private List albums;
    final AutoBackupAlbumListActivity activity;
}
