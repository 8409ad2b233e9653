package com.huawei.dbank.v7.ui.upload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.util.List;

/**
 * Queries the album list in the background and hands it to the UI through progress 100. It then
 * fills the thumbnail cache. The Boolean argument passes through to onPostExecute, which starts a
 * new scan when it is true.
 */
final class AlbumThumbnailLoadTask extends AsyncTask {

    /** The activity that starts this task. */
    final UploadAlbumListActivity activity;

    /** 本地图片集合 */
    private List items;

    /**
     * Create the task with the activity.
     * 
     * @param uploadAlbumListActivity
     *            the activity that starts this task.
     */
    AlbumThumbnailLoadTask(final UploadAlbumListActivity uploadAlbumListActivity) {
        super();

        activity = uploadAlbumListActivity;
    }

    /**
     * Load the thumbnails of the albums into the cache.
     */
    private void loadThumbnails() {
        // 遍历所有的相册记录，加载缩略图
        for (int i = 0; i < items.size(); i++) {
            // Checked for each album, so a cancel from AlbumScanReceiver stops loading between two
            // bitmaps.
            if (isCancelled()) {
                break;
            }

            // The entry is stored under getTitle, and the image is read from the path in
            // getChecksum.
            final String mCacheKey = ((TaskInfo) items.get(i)).getTitle();
            final String mImagePath = ((TaskInfo) items.get(i)).getChecksum();
            if (activity.cache.get(mImagePath) != null) {
                continue;
            }

            // 读取图片
            final File mFile = new File(mImagePath);
            final Bitmap bitmap = ThumbnailLoader.loadThumbnail(mImagePath, mFile.lastModified());

            if (bitmap != null) {
                // 将bitmap存入Cache
                activity.cache.put(mCacheKey, bitmap);
                // Progress 0 only redraws the grid. It is sent just for loaded bitmaps at indices
                // 0, 10, 20 and so on, to limit refreshes; onPostExecute does the final one.
                if (i % 10 == 0) {
                    publishProgress(new Integer[] { 0 });
                }
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... args) {
        final Boolean[] arg = (Boolean[]) args;

        long startTime = 0L;
        long endTime = 0L;
        long timeDifference = 0L;

        // [start] Caculate the time spent.
        startTime = System.currentTimeMillis();

        // Query the album list, each album with its newest picture's path as the cover.
        items = activity.albumManager.getAllAlbums();

        // The list is published only if the task is not cancelled, so a cancelled task never
        // replaces activity.albums.
        if (!isCancelled()) {
            // The album list is ready to be shown.
            publishProgress(new Integer[] { 100 });

            endTime = System.currentTimeMillis();
            timeDifference = endTime - startTime;
            Log.v("devuser", "获取相册数据所花时间为：" + timeDifference + "ms");
        }

        if (isCancelled()) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no scan is
            // started from here.
            return arg[0];
        }

        loadThumbnails();

        return arg[0];
    }

    @Override
    protected void onPostExecute(final Object obj) {
        final Boolean isDelete = (Boolean) obj;
        super.onPostExecute(isDelete);

        // 刷新Thumbnail
        ((AlbumAdapter) activity.grid.getAdapter()).notifyDataSetChanged();

        // isDelete为true时，再次启动全盘扫描
        if (isDelete) {
            activity.startScan();
        }
    }

    @Override
    protected void onProgressUpdate(final Object... progresses) {
        final Integer[] int_progress = (Integer[]) progresses;
        super.onProgressUpdate(int_progress);

        // 如果进度为100，异步加载列表
        if (int_progress[0].intValue() == 100) {
            // This runs on the UI thread, which is why albums and the adapter items are swapped
            // here and not in doInBackground.
            activity.albums = items;
            ((AlbumAdapter) activity.grid.getAdapter()).setItems(activity.albums);
        }

        ((AlbumAdapter) activity.grid.getAdapter()).notifyDataSetChanged();
    }
}
