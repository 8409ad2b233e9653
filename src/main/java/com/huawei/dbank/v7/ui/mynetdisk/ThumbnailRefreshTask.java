/*
 * Background task that fetches one picture's thumbnail again, without the memory and disk cache
 * checks that ThumbnailPreloadTask makes. doInBackground takes the position. A fetched bitmap goes
 * through cacheBitmap, so an existing cache entry for the path is kept, and is then saved to disk.
 * Success and failure both publish progress, which refreshes the gallery adapter on the UI thread.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.logic.model.PhotoItem;

final class ThumbnailRefreshTask extends AsyncTask {
    final SinglePictureViewActivity activity;

    ThumbnailRefreshTask(SinglePictureViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(((String[]) values));
        activity.galleryAdapter.notifyDataSetChanged();
    }

    private Void refreshThumbnail(Integer... positions) {
        int cur = positions[0].intValue();
        PhotoItem item = null;
        synchronized (activity.fileList5) {
            // Positions at or past the end of the list do nothing.
            if (activity.fileList5.size() <= cur) {
                return null;
            }
            item = (PhotoItem) activity.fileList5.get(cur);
        }

        if (item != null) {
            item.loadScaledThumbnail();
            if (item.thumbnail != null) {
                activity.cacheBitmap(item.path, item.thumbnail);
                Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "重新获取完成");
                publishProgress(new String[] { item.path });
                item.saveThumbnailToFile();
                item.thumbnail = null;
            } else {
                Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "重新获取失败");
                publishProgress(new String[] { item.path });
            }
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return refreshThumbnail((Integer[]) params);
    }
}
