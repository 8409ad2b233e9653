/*
 * Loads thumbnails around the detail grid's current position in the background and redraws the
 * grid after each new bitmap and again at the end. It reads activity.items and the activity's
 * cache directly, unlike AlbumDetailLoadTask, which works from its own list.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.io.File;

final class DetailThumbnailLoadTask extends AsyncTask
{

    DetailThumbnailLoadTask(AutoBackupAlbumDetailsActivity autobackupalbumdetailsactivity)
    {
        super();
        activity = autobackupalbumdetailsactivity;
    }

    protected final Object doInBackground(Object aobj[])
    {
        int j = activity.visibleItemCount;
        int i = activity.loadPosition;
        // The window spans six items on each side of the visible range; with a visible count of 0
        // it covers positions i-6 to i+5. Only a change of loadPosition ends the loop early.
        for(int k = i - 6; k < i + j + 6 && i == activity.loadPosition; k++)
        {
            if(k >= 0 && k < activity.items.size())
            {
                String s = ((SyncState)activity.items.get(k)).getName();
                if(activity.thumbnailCache.get(s) == null)
                {
                    Bitmap bitmap = ThumbnailLoader.loadThumbnail(s, (new File(s)).lastModified());
                    if(bitmap != null)
                    {
                        activity.thumbnailCache.put(s, bitmap);
                        publishProgress(new Void[0]);
                    }
                }
            }
        }

        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Void)obj);
        ((AlbumListAdapter)activity.gridView.getAdapter()).notifyDataSetChanged();
    }

    protected final void onProgressUpdate(Object aobj[])
    {
        super.onProgressUpdate((Void[])aobj);
        ((AlbumListAdapter)activity.gridView.getAdapter()).notifyDataSetChanged();
    }

    final AutoBackupAlbumDetailsActivity activity;
}
