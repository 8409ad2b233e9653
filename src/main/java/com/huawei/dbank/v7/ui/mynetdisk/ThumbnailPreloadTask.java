/*
 * Background loader that fills the viewer's pictureCache with pictures within five places of a
 * starting position. doInBackground takes that position. Each picture comes from the memory cache
 * if it is there, otherwise from its disk cache file, otherwise from
 * PhotoItem.loadScaledThumbnail, in which case it is saved back to disk. Each newly cached bitmap
 * and each failed fetch calls publishProgress, whose UI-thread handler refreshes the gallery
 * adapter. The task stops early once the selection moves more than five places from its start.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;

import java.io.File;

final class ThumbnailPreloadTask extends AsyncTask {
    final SinglePictureViewActivity activity;

    ThumbnailPreloadTask(SinglePictureViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        super.onProgressUpdate(((String[]) progress));
        activity.galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Visits cur up to cur+5, then cur-1 down to cur-5; from 10 it covers 10–15, then 9–5,
     * skipping positions outside the list. Before each step the selected picture is loaded first,
     * which only logs when it is already cached, so it keeps priority.
     */
    private Void loadNearbyThumbnails(Integer... positions) {
        int cur = positions[0].intValue();
        for (int i = cur; i <= cur + 5; i++) {
            // If the selection has left this window, onItemSelected has started a newer task for
            // it, and this one stops.
            if (activity.curPosition > cur + 5
                    || activity.curPosition < cur - 5) {
                Log.v("单张浏览", "超出范围：curPicPosition:" + activity.curPosition + "+++loadingIndex:" + cur);
                return null;
            }

            if (i >= 0 && i < activity.fileList5.size()) {
                loadThumbnail(activity.curPosition);
                loadThumbnail(i);
            }
        }
        for (int i = cur - 1; i >= cur - 5; i--) {
            if (activity.curPosition > cur + 5
                    || activity.curPosition < cur - 5) {
                Log.v("单张浏览", "超出范围：curPicPosition:" + activity.curPosition + "+++loadingIndex:" + cur);
                return null;
            }
            if (i >= 0 && i < activity.fileList5.size()) {
                loadThumbnail(activity.curPosition);
                loadThumbnail(i);
            }
        }

        return null;
    }

    private void loadThumbnail(int cur) {
        PhotoItem item = null;
        // The list is read under its own lock, and an index past its end returns without loading
        // anything.
        synchronized (activity.fileList5) {
            if (activity.fileList5.size() <= cur) {
                return;
            }
            item = (PhotoItem) activity.fileList5.get(cur);

        }

        if (item != null) {

            Bitmap bitmap = (Bitmap) activity.pictureCache.get(item.path);
            if (bitmap == null) {
                Log.v("单张浏览", "缓存没有第" + cur + "张照片：filePath:" + item.path);
                // The disk cache file is named by the item's md5 plus the screen resolution
                // suffix.
                String diskCacheFilePath = "/sdcard/DBank/temp/" + item.md5
                        + AppConfig.screenResolutionSuffix;
                File diskCacheFile = new File(diskCacheFilePath);
                if (FileUtils.isValidFile(diskCacheFile)) {
                    Bitmap diskBitmap = BitmapFactory.decodeFile(diskCacheFilePath);
                    Log.v("jiyun", "缩略图path：" + diskCacheFilePath);
                    if (diskBitmap != null) {
                        Log.v("单张浏览", "本地有第" + cur + "张照片：filePath:" + item.path);
                        activity.pictureCache.put(item.path, diskBitmap);
                        publishProgress(new String[] { item.path });
                    } else {
                        Log.v("单张浏览", "本地第" + cur + "张照片：filePath:" + item.path + "缩略图有问题");
                        // A file that no longer decodes is deleted and the picture is fetched
                        // again.
                        diskCacheFile.delete();
                        item.loadScaledThumbnail();
                        if (item.thumbnail != null) {
                            activity.pictureCache.put(item.path, item.thumbnail);
                            Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "重新获取完成");
                            publishProgress(new String[] { item.path });
                            // After caching and saving, item.thumbnail is cleared, so the bitmap
                            // is referenced by the cache and not by the item.
                            item.saveThumbnailToFile();
                            item.thumbnail = null;
                        } else {
                            Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "重新获取失败");
                            publishProgress(new String[] { item.path });
                        }
                    }
                } else {
                    item.loadScaledThumbnail();
                    if (item.thumbnail != null) {
                        activity.pictureCache.put(item.path, item.thumbnail);
                        publishProgress(new String[] { item.path });
                        Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "获取完成");
                        item.saveThumbnailToFile();
                        item.thumbnail = null;
                    } else {
                        Log.v("单张浏览", "第" + cur + "张照片：filePath:" + item.path + "获取失败");
                        // Failures are published too, so the adapter refreshes either way.
                        publishProgress(new String[] { item.path });
                    }
                }
            } else {
                Log.v("单张浏览", "缓存有第" + cur + "张照片：filePath:" + item.path);
            }
        }

    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadNearbyThumbnails((Integer[]) params);
    }
}
