/*
 * Saves the album backup choices made on the settings screen. Albums flagged in activity.albums
 * are compared against AppConfig.uploadQueue to find added and removed albums, and both sets are
 * persisted for the user. A resource entry is recorded for each added album folder, and
 * AlbumBackupManager is told of the changes. On completion it cancels the activity's timer,
 * restores the confirm button text and finishes the activity.
 */
package com.huawei.dbank.v7.ui.album;

import android.os.AsyncTask;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class AutoBackupSaveTask extends AsyncTask<Void, Void, Void> {
	final AutoBackupSettingActivity activity;

	AutoBackupSaveTask(AutoBackupSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		List<TaskInfo> addedAlbums = new ArrayList<TaskInfo>();
		List<TaskInfo> removedAlbums = new ArrayList<TaskInfo>();
		// Every queued album starts as a removal candidate. A flagged album found there is struck
		// off, and a flagged album not found is added. For example, queue {A, B} and flagged {B,
		// C} give added {C} and removed {A}.
		removedAlbums.addAll(AppConfig.uploadQueue);

		for (TaskInfo album : activity.albums) {
			if (album.isFlag()) {
				if (removedAlbums.contains(album)) {
					removedAlbums.remove(album);
				} else {
					addedAlbums.add(album);
				}
			}
		}

		if (addedAlbums.size() > 0) {
			activity.albumLogic.addBackedUpAlbums(activity.userId,
					addedAlbums);
		}

		if (removedAlbums.size() > 0) {
			activity.albumLogic.removeBackedUpAlbums(activity.userId,
					removedAlbums);
		}

		List<String> ignorePaths = activity.albumLogic.getIgnoredPaths();
		List<ResourceInfo> resources = new ArrayList<ResourceInfo>();
		for (TaskInfo taskInfo : addedAlbums) {
			String albumPath = taskInfo.getTitle();
			// Ignored paths are matched against the lowercased album path, and empty paths are
			// skipped too.
			if (ignorePaths.contains(albumPath.toLowerCase())
					|| albumPath == null || albumPath.equals("")) {
				continue;
			}

			File file = new File(albumPath);
			// Only existing directories get a resource entry.
			if (!file.isDirectory() || !file.exists()) {
				continue;
			}
			// The key returned for the folder is stored with its absolute path and folder name.
			String key = AlbumFileCache.writeDbankFile(albumPath);
			ResourceInfo resourceInfo = new ResourceInfo();
			resourceInfo.setKey(key);
			resourceInfo.setUrl(file.getAbsolutePath());
			resourceInfo.setName(file.getName());
			resources.add(resourceInfo);
		}
		// Called even when no resource qualified, passing an empty list.
		activity.albumLogic.saveResources(resources);

		// 更新上传任务
		for (TaskInfo taskInfo : removedAlbums) {
			// Removed albums are reported one at a time, while added albums go over as one batch
			// below.
			AlbumBackupManager.getInstance().onAlbumChanged(taskInfo);
		}

		AlbumBackupManager.getInstance().onAlbumsChanged(addedAlbums);
		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		super.onPostExecute(result);
		activity.timer.cancel();
		activity.confirmButton.setText(R.string.btn_confirm);
		activity.finish();
	}
}
