/*
 * Decodes thumbnails for the grid window around the activity's current loadPosition into
 * activity.cache, reading the activity's items list instead of querying. Each stored bitmap
 * publishes a progress update that redraws the grid, and completion redraws once more. Unlike
 * ImageLoadTask, it uses visibleCount as is, even when it is 0, and never checks isCancelled.
 */
package com.huawei.dbank.v7.ui.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask {
    final UploadImageListActivity activity;

    ThumbnailLoadTask(final UploadImageListActivity uploadImageListActivity) {
        super();
        activity = uploadImageListActivity;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The task has no result, so null is returned as its Void value.
        final Void[] mVoids = null;
        final int visibleCount = activity.visibleCount;
        final int loadPosition = activity.loadPosition;
        final int bufferSize = 6;
        final int start = loadPosition - bufferSize;
        // With loadPosition 30 and visibleCount 12, start is 24 and end is 48, so indices 24 to 47
        // are tried.
        final int end = loadPosition + visibleCount + bufferSize;
        for (int i = start; i < end; i++) {

            // 如果loadingPoisition值不相等，取消当前任务
            if (loadPosition != activity.loadPosition) {
                // A moved loadPosition ends the task early, since its window no longer matches
                // what the grid shows.
                return mVoids;
            }

            // activity.items is read on each pass, so this relies on the list the activity holds
            // at that moment.
            if (i >= 0 && i < activity.items.size()) {
                final String mCacheKey = ((SyncState) activity.items.get(i)).getName();
                if (activity.cache.get(mCacheKey) != null) {
                    continue;
                }

                // 读取图片
                final File mFile = new File(mCacheKey);
                final Bitmap bitmap = ThumbnailLoader.loadThumbnail(mCacheKey, mFile.lastModified());
                if (bitmap != null) {
                    // 将bitmap存入Cache
                    activity.cache.put(mCacheKey, bitmap);
                    // An empty progress array is enough here, since the update only triggers a
                    // redraw.
                    publishProgress(new Void[0]);
                }
            }
        }
        return mVoids;
    }

    @Override
    protected void onPostExecute(final Object obj) {
        final Void void1 = (Void) obj;
        // This runs only for a task that was not cancelled.
        super.onPostExecute(void1);
        ((ImageGridAdapter) activity.imageGrid.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onProgressUpdate(final Object... progresses) {
        final Void[] void1 = (Void[]) progresses;
        super.onProgressUpdate(void1);
        ((ImageGridAdapter) activity.imageGrid.getAdapter()).notifyDataSetChanged();
    }
}
