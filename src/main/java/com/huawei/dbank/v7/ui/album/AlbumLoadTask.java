/*
 * Loads all albums for the auto-backup settings screen on a background thread and decides each
 * album's backup flag. It then publishes the list to the grid adapter and afterwards fills the
 * activity's albumMap with cover thumbnails. A progress value of 200 marks the album list as ready
 * and swaps it into the activity; any other value only redraws the grid. On completion it marks
 * the activity as loaded and calls startScan, so scanning starts only after thumbnail loading
 * ends.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.util.List;

/**
 * 加载相册
 */
final class AlbumLoadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Parent acitvity.
     */
    final AutoBackupSettingActivity activity;

    /**
     * List of all albums.
     */
    List<TaskInfo> albums;

    /**
     * Constructor.
     * 
     * @param activity
     *        Parent activity.
     */
    AlbumLoadTask(final AutoBackupSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(final Void... params) {

        albums = activity.albumLogic.getAllAlbums();// 取得所有相册信息

        /*
         * 获得已经开启自动备份的相册信息
         */
        List<TaskInfo> backedUpAlbums = activity.albumLogic
                .getBackedUpAlbums(activity.userId);

        /*
         * 优先保留当前列表中尚未保存的自动备份状态
         */
        for (TaskInfo album : albums) {
            // Flags are chosen in order of precedence, with albums matched through TaskInfo's
            // equals. An album already in activity.albums keeps its in-memory flag, one among the
            // backed-up albums gets true, and any other album gets false.
            if (activity.albums.contains(album)) {
                album.setFlag(activity.albums.get(activity.albums.indexOf(album)).isFlag());
            }
            else if (backedUpAlbums.contains(album)) {
                album.setFlag(true);
            }
            else {
                album.setFlag(false);
            }
        }

        // 更新MAIN线程
        publishProgress(200);
        // The list was published before this loop, so the grid shows albums while their covers are
        // still loading.
        for (int i = 0; i < albums.size(); i++) {
            String albumPath = albums.get(i).getTitle();
            // The album's checksum field holds the cover image path. Its file modification time,
            // which File.lastModified reports as 0 for a missing file, is passed to the thumbnail
            // loader.
            String imagePath = albums.get(i).getChecksum();
            File imageFile = new File(imagePath);
            long modified = imageFile.lastModified();
            Bitmap bitmap = ThumbnailLoader.loadThumbnail(imagePath, modified);
            if (bitmap != null) {
                activity.albumMap.put(albumPath, bitmap);// 加载每一个列表的背景图片
                // The grid is redrawn only at indexes divisible by ten that produced a bitmap. For
                // example, i = 0, 10 and 20 redraw, but a null bitmap at i = 10 skips that redraw.
                if (i % 10 == 0) {
                    publishProgress(0);
                }
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        BackupSettingAlbumAdapter adapter = (BackupSettingAlbumAdapter) activity.albumGrid.getAdapter();
        adapter.notifyDataSetChanged();
        activity.loaded = true;
        activity.startScan();
    }

    @Override
    protected final void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        Integer value = values[0];
        // Only the value 200 replaces the activity's list and rebinds the adapter; every value
        // triggers notifyDataSetChanged.
        if (value == 200) {
            activity.albums = albums;
            activity.updateSelectAllText();
            BackupSettingAlbumAdapter adapter = (BackupSettingAlbumAdapter) activity.albumGrid.getAdapter();
            adapter.setAlbums(activity.albums);
        }
        BackupSettingAlbumAdapter adapter = (BackupSettingAlbumAdapter) activity.albumGrid.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
