/*
 * Loads one directory listing for SelectTargetNetdiskPathActivity in the background.
 * doInBackground records the activity's current path and reads its files from FileDataManager.
 * onPostExecute then copies them into the activity's list and adapter on the UI thread. The first
 * Boolean parameter is passed through and decides whether a further loadDirectory request follows.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.huawei.dbank.v7.logic.storage.FileDataManager;

import java.util.ArrayList;

final class LoadTargetDirectoryTask extends AsyncTask {

	final SelectTargetNetdiskPathActivity activity;

	private String currentPath;
	
	private ArrayList loadedItems;

	LoadTargetDirectoryTask(SelectTargetNetdiskPathActivity selectTargetNetdiskPathActivity) {
		super();
		activity = selectTargetNetdiskPathActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Boolean[] flags = (Boolean[]) params;
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		// The path is recorded so that onPostExecute can tell whether the user navigated away
		// while loading.
		currentPath = activity.currentPath;
		Log.v("move or copy","\u5f00\u59cb\u8bfb\u53d6\u6570\u636e\u5e93\u6570\u636e\uff01");

		loadedItems = FileDataManager.getInstance().listFiles(currentPath, false);
		Log.v("move or copy","\u8bfb\u53d6\u6570\u636e\u5e93\u6570\u636e\u5b8c\u6210\uff01");
		return flags[0];
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Boolean flag = (Boolean) obj;
		super.onPostExecute(flag);
		// Results for a directory the user has already left are discarded
		if (!currentPath.equals(activity.currentPath)) {
			return;
		}
		Log.v("move or copy","\u5f00\u59cb\u5237\u65b0UI");
		if (activity.adapter != null) {
			// The activity's list is refilled in place because the adapter holds that same
			// reference.
			if (activity.items == null) {
				activity.items = new ArrayList();
			}
			activity.items.clear();
			activity.items.addAll(loadedItems);
			activity.adapter.updateData(activity.currentPath, activity.items);
			activity.adapter.notifyDataSetChanged();
			
		}
		SelectTargetNetdiskPathActivity.updateHeader(activity);
		SelectTargetNetdiskPathActivity.doNothing();
		Log.v("move or copy","\u5237\u65b0UI\u5b8c\u6210");
		
		// When the flag is true, the local listing is shown first and a fresh load is then
		// requested through the activity's handler with the progress bar visible.
		if (flag) {
			if (activity.progressBar.getVisibility() != View.VISIBLE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.loadDirectory(activity.currentPath, activity.handler);
		} else {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

}
