/*
 * Background loader for UploadImageListActivity. It queries the images of activity.albumPath,
 * hands the list to the UI thread through a progress value of 100, then decodes thumbnails around
 * the current scroll position into activity.cache. A progress value of 0 only asks for a grid
 * redraw after a thumbnail is stored. The Boolean argument passes through to onPostExecute, where
 * true starts a full scan.
 */
package com.huawei.dbank.v7.ui.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.io.File;
import java.util.List;

final class ImageLoadTask extends AsyncTask {
    private List items;
    final UploadImageListActivity activity;

    ImageLoadTask(final UploadImageListActivity uploadImageListActivity) {
        super();
        activity = uploadImageListActivity;
    }

    private void loadImages() {

        // The window is taken from the activity's loadPosition and visibleCount; loadPosition is
        // checked again on every step.
        int visibleCount = activity.visibleCount;
        final int loadPosition = activity.loadPosition;
        // 初始visibleCount = 0 时，显示前15个图片
        if (visibleCount == 0) {
            // With visibleCount 0 and loadPosition 0, start is -6 and end is 21, so indices 0 to
            // 20 are loaded: 21 thumbnails.
            visibleCount = 15;
        }
        final int bufferSize = 6;
        final int start = loadPosition - bufferSize;
        final int end = loadPosition + visibleCount + bufferSize;
        for (int i = start; i < end; i++) {
            if (isCancelled()) {
                return;
            }

            // 如果loadingPoisition值不相等，取消当前任务
            if (loadPosition != activity.loadPosition) {
                // A changed loadPosition makes this window stale, so loading stops rather than
                // decoding rows the grid has moved away from.
                return;
            }

            // The range check drops the negative indices of the top buffer and those past the end
            // of the list.
            if (i >= 0 && i < items.size()) {
                final String mCacheKey = ((SyncState) items.get(i)).getName();
                if (activity.cache.get(mCacheKey) != null) {
                    // Cached thumbnails are skipped, so rerunning over an overlapping window
                    // decodes only what is missing.
                    continue;
                }

                // 读取图片
                final File mFile = new File(mCacheKey);
                // The file's modification time is passed along with the path to the thumbnail
                // loader.
                final Bitmap bitmap = ThumbnailLoader.loadThumbnail(mCacheKey, mFile.lastModified());
                if (bitmap != null) {
                    // 将bitmap存入Cache
                    activity.cache.put(mCacheKey, bitmap);
                    publishProgress(new Integer[] { 0 });
                }
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        final Boolean[] arg = (Boolean[]) params;

        long startTime = 0L;
        long timeDifference = 0L;
        long thumbStartTime = 0l;

        startTime = System.currentTimeMillis();

        // Query the images locally.
        items = activity.albumManager.queryImages(activity.albumPath);

        // The list is published before any thumbnail work, so the grid fills with placeholders
        // first.
        publishProgress(new Integer[] { 100 });

        timeDifference = System.currentTimeMillis() - startTime;
        Log.v("devuser", "images数据库数据读取时间：" + timeDifference);

        thumbStartTime = System.currentTimeMillis();

        if (isCancelled()) {
            // A task cancelled after the query skips thumbnail loading but still returns its
            // argument.
            return arg[0];
        }

        loadImages();

        timeDifference = System.currentTimeMillis() - thumbStartTime;
        Log.v("devuser", "images缩略图生成时间：" + timeDifference);

        return arg[0];
    }

    @Override
    protected void onPostExecute(final Object obj) {
        final Boolean isDelete = (Boolean) obj;

        super.onPostExecute(isDelete);
        ((ImageGridAdapter) activity.imageGrid.getAdapter()).notifyDataSetChanged();

        // AsyncTask calls onPostExecute only for a task that was not cancelled, so a cancelled
        // loader never starts a scan.
        if (isDelete) {
            UploadImageListActivity.startScan(activity);
        }
    }

    @Override
    protected void onProgressUpdate(final Object... progresses) {
        final Integer[] int_progress = (Integer[]) progresses;
        super.onProgressUpdate(int_progress);

        // 如果进度为100，异步加载列表
        if (int_progress[0].intValue() == 100) {
            // The activity's old list is emptied and replaced, and the adapter is pointed at the
            // new list before the redraw, so getCount and getView read the queried images.
            activity.items.clear();
            activity.items = items;

            // The selection count is recomputed from the new list.
            activity.updateSelectionCount();
            ((ImageGridAdapter) activity.imageGrid.getAdapter()).setImages(activity.items);
        }

        ((ImageGridAdapter) activity.imageGrid.getAdapter()).notifyDataSetChanged();
    }
}
