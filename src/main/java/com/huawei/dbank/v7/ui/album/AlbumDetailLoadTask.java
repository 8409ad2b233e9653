/*
 * Loads an album's images on a background thread, marks which files are still uploading or already
 * finished, sorts the list, then fills thumbnails around the visible grid position. The sorted
 * list stays private to the task until progress 100 is published. At that point onProgressUpdate
 * hands the list to the activity on the UI thread; progress 0 only asks the grid to redraw.
 * Cancellation is checked between stages, so a task replaced by a newer one stops early. The first
 * parameter is passed through as the result, and onPostExecute starts the auto backup when it is
 * true.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class AlbumDetailLoadTask extends AsyncTask
{

    AlbumDetailLoadTask(AutoBackupAlbumDetailsActivity autobackupalbumdetailsactivity)
    {
        super();
        activity = autobackupalbumdetailsactivity;
    }

    /**
     * Loads thumbnails for a window of six items before and after the visible range, counting 15
     * visible items when the activity reports none. For loadPosition 20 and 12 visible items,
     * indices 14 to 37 are tried. The loop stops when the task is cancelled or when loadPosition
     * changes, so a scroll abandons the old window. Names already in the cache are skipped, and
     * each new bitmap publishes progress 0.
     */
    private void loadVisibleThumbnails()
    {
        int l = activity.visibleItemCount;
        int j = activity.loadPosition;
        int k = 15;
        if(l != 0)
            k = l;
        for(int i = j - 6; i < j + k + 6 && !isCancelled() && j == activity.loadPosition;)
        {
            if(i >= 0 && i < items.size())
            {
                String s = ((SyncState)items.get(i)).getName();
                if(activity.thumbnailCache.get(s) == null)
                {
                    Bitmap bitmap = ThumbnailLoader.loadThumbnail(s, (new File(s)).lastModified());
                    if(bitmap != null)
                    {
                        activity.thumbnailCache.put(s, bitmap);
                        publishProgress(new Integer[] {
                            Integer.valueOf(0)
                        });
                    }
                }
            }
            i++;
        }

    }

    // params[0]: start the auto backup when done; params[1]: mark files that are still being backed up.
    protected final Object doInBackground(Object aobj[])
    {
        Boolean aboolean[] = (Boolean[])aobj;
        long l = System.currentTimeMillis();
        boolean flag = aboolean[1].booleanValue();
        // The fresh list goes into this task's field only; the activity keeps showing its old list
        // until progress 100.
        items = activity.albumLogic.getAlbumImages(AppConfig.albumUserId, activity.album.getCount());
        if(!isCancelled())
        {
            if(flag)
            {
                Iterator iterator = AlbumBackupManager.getInstance().getUnfinishedFiles().iterator();
                do
                {
                    if(!iterator.hasNext() || isCancelled())
                        break;
                    SyncState syncstate1 = (SyncState)iterator.next();
                    // Relies on SyncState equality. The matching entry in items is updated, not
                    // AlbumBackupManager's copy. Count 2 marks unfinished.
                    if(items.contains(syncstate1))
                    {
                        SyncState syncstate2 = (SyncState)items.get(items.indexOf(syncstate1));
                        syncstate2.setCount(2);
                        syncstate2.setStep(syncstate1.getStep());
                    }
                } while(true);
            }
            if(!isCancelled())
            {
                // Completed files are applied after unfinished ones, so a file that appears in
                // both lists ends with count -1.
                List list = AlbumBackupManager.getInstance().getCompletedFiles();
                if(list != null)
                {
                    Iterator iterator1 = list.iterator();
                    do
                    {
                        if(!iterator1.hasNext() || isCancelled())
                            break;
                        SyncState syncstate = (SyncState)iterator1.next();
                        if(items.contains(syncstate))
                        {
                            SyncState syncstate3 = (SyncState)items.get(items.indexOf(syncstate));
                            syncstate3.setCount(-1);
                            syncstate3.setStep(syncstate.getStep());
                        }
                    } while(true);
                }
            }
            if(!isCancelled())
            {
                // The list is sorted before it is published, so the grid never receives the
                // unsorted order.
                Collections.sort(items, new AlbumItemComparator());
                publishProgress(new Integer[] {
                    Integer.valueOf(100)
                });
            }
        }
        Log.v("lihua", (new StringBuilder("images\u6570\u636E\u5E93\u6570\u636E\u8BFB\u53D6\u65F6\u95F4\uFF1A")).append(System.currentTimeMillis() - l).toString());
        long l1 = System.currentTimeMillis();
        // A cancelled task skips thumbnail loading, and AsyncTask then calls onCancelled instead
        // of onPostExecute, so no auto backup starts from it.
        if(isCancelled())
        {
            return aboolean[0];
        } else
        {
            loadVisibleThumbnails();
            Log.v("lihua", (new StringBuilder("images\u7F29\u7565\u56FE\u751F\u6210\u65F6\u95F4\uFF1A")).append(System.currentTimeMillis() - l1).toString());
            return aboolean[0];
        }
    }

    /**
     * Runs only for a task that was not cancelled. Filter mode follows the album's total state,
     * then the grid redraws with the thumbnails gathered.
     */
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        super.onPostExecute(boolean1);
        ((AlbumListAdapter)activity.gridView.getAdapter()).setFilterMode(activity.album.getTotal());
        ((AlbumListAdapter)activity.gridView.getAdapter()).notifyDataSetChanged();
        if(boolean1.booleanValue())
            AlbumBackupManager.getInstance().triggerAutoBackup();
    }

    // Progress 100 means the sorted item list is ready; any other value means a new thumbnail.
    protected final void onProgressUpdate(Object aobj[])
    {
        Integer ainteger[] = (Integer[])aobj;
        super.onProgressUpdate(ainteger);
        if(ainteger[0].intValue() == 100)
        {
            activity.items = items;
            ((AlbumListAdapter)activity.gridView.getAdapter()).setItems(activity.items);
        }
        ((AlbumListAdapter)activity.gridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Loaded image list, handed to the activity only at progress 100; the thumbnail window also
     * indexes into it.
     */
    private List items;
    final AutoBackupAlbumDetailsActivity activity;
}
