/*
 * Builds the auto-backup album list from two fixed folders: DCIM/Camera and Pictures/Screenshots.
 * For each folder holding image files, it appends one TaskInfo to the shared
 * AppConfig.uploadQueue, then loads cover thumbnails into the activity's thumbnailCache. Every
 * publishProgress redraws the album grid; onPostExecute redraws once more and then triggers auto
 * backup. Entries are appended, so the queue also keeps anything it held before this task ran.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;

/**
 * 加载相册
 */
final class AlbumScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Parent activity.
     */
    final AutoBackupAlbumListActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *        Parent activity.
     */
    AlbumScanTask(final AutoBackupAlbumListActivity activity) {
        this.activity = activity;
    }

    /**
     * Skips albums that already have a cached thumbnail and stops early on cancellation. The grid
     * redraws only at indexes divisible by ten that produced a new bitmap, such as 0, 10 and 20.
     */
    private void loadThumbnails() {
        for (int i = 0; i < AppConfig.uploadQueue.size(); i++) {
            if (isCancelled()) {
                break;
            }
            // Queue elements are cast to TaskInfo; the title is the cache key and the checksum is
            // the cover path.
            String albumPath = ((TaskInfo) AppConfig.uploadQueue.get(i)).getTitle();
            if (activity.thumbnailCache.get(albumPath) == null) {
                String imagePath = ((TaskInfo) AppConfig.uploadQueue.get(i)).getChecksum();
                File imageFile = new File(imagePath);
                long modified = imageFile.lastModified();
                Bitmap bitmap = ThumbnailLoader.loadThumbnail(imagePath, modified);
                if (bitmap != null) {
                    activity.thumbnailCache.put(albumPath, bitmap);
                    if (i % 10 == 0) {
                        publishProgress();
                    }
                }
            }
        }
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        File externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (externalDirectory != null && externalDirectory.exists()) {
            String cameraPath = externalDirectory.getAbsolutePath();
            // The trailing separator is stripped so the case-insensitive suffix test works. For
            // example, "/x/DCIM/" becomes "/x/DCIM" and then "/x/DCIM/Camera". A path not ending
            // in dcim is used as it is.
            if (cameraPath.endsWith(File.separator)) {
                cameraPath = cameraPath.substring(0, cameraPath.length() - 1);
            }
            if (cameraPath.toLowerCase().endsWith("dcim")) {
                cameraPath = cameraPath + File.separator + "Camera";
            }
            File file = new File(cameraPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new CameraFileFilter(this));
                if (files.length > 0) {
                    // The title is the folder path, page is the image count, checksum is the last
                    // file in listFiles order (which File.listFiles does not guarantee), and path
                    // is a fixed label string.
                    TaskInfo task = new TaskInfo();
                    task.setTitle(file.getAbsolutePath());
                    task.setPage(files.length);
                    task.setPath("系统相机");
                    task.setChecksum(files[files.length - 1].getAbsolutePath());
                    task.setTotal(2);
                    AppConfig.uploadQueue.add(task);
                    publishProgress();
                }
            }
        }
        File externalDirectory2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (externalDirectory2 != null && externalDirectory2.exists()) {
            String screenShotPath = externalDirectory2.getAbsolutePath();
            // Appends Screenshots with exactly one separator whether or not the directory path
            // already ends in one.
            if (screenShotPath.endsWith(File.separator)) {
                screenShotPath = screenShotPath + "Screenshots";
            }
            else {
                screenShotPath = screenShotPath + File.separator + "Screenshots";
            }
            File file = new File(screenShotPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new ScreenshotFileFilter(this));
                if (files.length > 0) {
                    TaskInfo task = new TaskInfo();
                    task.setTitle(file.getAbsolutePath());
                    task.setPage(files.length);
                    task.setPath("截屏目录");
                    task.setChecksum(files[files.length - 1].getAbsolutePath());
                    task.setTotal(2);
                    AppConfig.uploadQueue.add(task);
                    publishProgress();
                }
            }
        }
        // Runs after both folders are queued, so the grid lists the albums before their covers
        // arrive.
        loadThumbnails();
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        AlbumAdapter adapter = (AlbumAdapter) activity.albumGrid.getAdapter();
        adapter.notifyDataSetChanged();
        // Auto backup is triggered only after the grid has been refreshed with the scanned albums.
        AlbumBackupManager.getInstance().triggerAutoBackup();
    }

    @Override
    protected final void onProgressUpdate(final Void... result) {
        super.onProgressUpdate(result);
        AlbumAdapter adapter = (AlbumAdapter) activity.albumGrid.getAdapter();
        adapter.notifyDataSetChanged();
    }

}
