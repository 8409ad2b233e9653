/*
 * Reconciles the activity's album list with the album manager's scan results on a background
 * working copy, then swaps that copy into activity.albums on the UI thread. scanAlbums runs first,
 * and the new, changed and full album maps are read afterwards. updateAlbums merges new and
 * changed albums, setting the cover and page count and loading the cover thumbnail into albumMap.
 * The full map then prunes entries. A null list removes the album. A non-null list is subtracted
 * from the page count, and the album is removed when nothing would remain. Because all edits go to
 * the copy, the list the UI binds to stays untouched until onPostExecute.
 */
package com.huawei.dbank.v7.ui.album;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.service.data.album.GalleryProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class AlbumRefreshTask extends
		AsyncTask<Void, Integer, Void> {
	final AutoBackupSettingActivity activity;

	/**
	 * Working copy edited off the UI thread and copied into activity.albums only in onPostExecute.
	 */
	private List<TaskInfo> albumsCopy = new ArrayList<TaskInfo>();

	AlbumRefreshTask(AutoBackupSettingActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Each list must hold at least one SyncState, since its last element's name becomes the cover
	 * path. An album not yet in the copy is added with a page count equal to the list size. An
	 * existing album has the list size added to its page count, so a page of 30 with 4 entries
	 * becomes 34.
	 */
	private void updateAlbums(HashMap<TaskInfo, List<SyncState>> changedAlbums) {
		for (TaskInfo album : changedAlbums.keySet()) {
			if (!albumsCopy.contains(album)) {
				String checksum = changedAlbums.get(album).get(changedAlbums.get(album).size() - 1).getName();
				album.setChecksum(checksum);
				album.setPage(changedAlbums.get(album).size());
				String imagePath = checksum;
				File imageFile = new File(imagePath);
				long modified = imageFile.lastModified();
				Bitmap bitmap = ThumbnailLoader.loadThumbnail(imagePath, modified);
				if (bitmap != null) {
                    activity.albumMap.put(album.getTitle(), bitmap);
                }
				// The map's key object itself goes into the copy, so later edits to this album act
				// on that same instance.
				albumsCopy.add(album);
			} else {
				int index = albumsCopy.indexOf(album);
				String checksum = changedAlbums.get(album).get(changedAlbums.get(album).size() - 1).getName();
				albumsCopy.get(index).setChecksum(checksum);
				albumsCopy.get(index).setPage(albumsCopy.get(index).getPage() + changedAlbums.get(album).size());
				String imagePath = checksum;
				File imageFile = new File(imagePath);
				long modified = imageFile.lastModified();
				Bitmap bitmap = ThumbnailLoader.loadThumbnail(imagePath, modified);
				if (bitmap != null) {
                    // The thumbnail is stored under the album title, replacing any cover bitmap
                    // already held for it.
                    activity.albumMap.put(album.getTitle(), bitmap);
                }
			}
		}
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		albumsCopy.clear();
		// 更新时侯，首先将当前Activity维护的表的被copy备份
		albumsCopy.addAll(activity.albums);

		// Must run before the getNewAlbums, getChangedAlbums and getAllAlbumMap calls, which read
		// its results.
		activity.albumManager.scanAlbums();

		// 扫描新增的相册

		HashMap<TaskInfo, List<SyncState>> newAlbums = activity.albumManager.getNewAlbums();
		updateAlbums(newAlbums);

		// 扫描改变的相册
		HashMap<TaskInfo, List<SyncState>> changedAlbums = activity.albumManager.getChangedAlbums();
		updateAlbums(changedAlbums);

		HashMap<String, List<SyncState>> allAlbumMap = activity.albumManager.getAllAlbumMap();
		// A single probe reused for every lookup below with only its title set; finding a match
		// depends on TaskInfo's equals.
		TaskInfo albumInfo = new TaskInfo();

		for (String path : allAlbumMap.keySet()) {
			// A null list means the album itself is gone, so it leaves the copy and its thumbnail
			// is dropped.
			if (allAlbumMap.get(path) == null) {
				albumInfo.setTitle(path);
				if (albumsCopy.contains(albumInfo)) {
					// albumCopy表中移除这个相册
					albumsCopy.remove(albumsCopy.indexOf(albumInfo));
					activity.albumMap.remove(path);
				}
			} else {
				albumInfo.setTitle(path);
				if (albumsCopy.contains(albumInfo)) {
					TaskInfo taskInfo = albumsCopy.get(albumsCopy.indexOf(albumInfo));
					// The page count drops by the list size when some would remain. For example,
					// 20 pages with 5 entries leaves 15, while 5 pages with 5 entries removes the
					// album in the else branch.
					if(taskInfo.getPage()>allAlbumMap.get(path).size()){
						taskInfo.setPage(taskInfo.getPage()-allAlbumMap.get(path).size());
						
						String checksum = taskInfo.getChecksum();
						SyncState si = new SyncState();
						si.setName(checksum);
						// When the cover path is among the listed entries, the cursor's "path"
						// column is walked for the first path not listed. That path becomes the
						// new cover, and its thumbnail is loaded with a modification time of 0. If
						// none qualifies, the cover is left unchanged.
						if(allAlbumMap.get(path).contains(si)){
							// 封面图片已被删除，从相册中另找一张作为封面
							Cursor cur = GalleryProvider.queryImagesByAlbumPath(path);
							if(cur!=null&&cur.getCount()>0){
								while(cur.moveToNext()){
									String name = cur.getString(cur.getColumnIndex("path"));
									si.setName(name);
									if(!allAlbumMap.get(path).contains(si)){
										taskInfo.setChecksum(name);
										Bitmap bitmap = ThumbnailLoader.loadThumbnail(name, 0L);
										if (bitmap != null) {
						                    activity.albumMap.put(albumInfo.getTitle(), bitmap);
						                }
										break;
									}
								}
							}
							// Closed whenever it was returned, including when it held no rows.
							if (cur != null) {
								cur.close();
							}
						}
					} else {
						albumsCopy.remove(albumsCopy.indexOf(albumInfo));
						activity.albumMap.remove(path);
					}
				}
			}
		}
		
		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		super.onPostExecute(result);
		// Replaces the list contents in place so the adapter's reference to activity.albums stays
		// valid.
		activity.albums.clear();
		activity.albums.addAll(albumsCopy);
		albumsCopy.clear();
		activity.updateSelectAllText();
		BackupSettingAlbumAdapter adapter = (BackupSettingAlbumAdapter) activity.albumGrid
				.getAdapter();
		adapter.notifyDataSetChanged();
	}
}
