/*
 * Reads the file list off the UI thread, then refreshes the owning activity. doInBackground calls
 * the activity's loadFileList. onPostExecute, which AsyncTask runs afterwards on the UI thread,
 * hands the activity's currentPath2 and fileList2 to its adapter and updates the shortcut title.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 异步加载文件列表AsyncTask
 */
final class ColorLinkLoadTask extends AsyncTask<Object, Object, Object> {

	/**
	 * 所属的文件选择界面
	 */
	final ColorLinkFileSelectActivity activity;

	ColorLinkLoadTask(ColorLinkFileSelectActivity colorLinkFileSelectActivity) {
		activity = colorLinkFileSelectActivity;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final Object doInBackground(Object... params) {
		// run below the default thread priority
		android.os.Process.setThreadPriority(3);
		Log.v("move or copy", "开始读取数据库数据！");
		activity.loadFileList();
		Log.v("move or copy", "读取数据库数据完成！");
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);

		Log.v("move or copy", "开始刷新UI");
		// set path and show items
		if (activity.fileAdapter != null) {
			// The adapter only takes the references; notifyDataSetChanged is what makes the list
			// redraw with them.
			activity.fileAdapter.setPathAndItems(activity.currentPath2, activity.fileList2);
			activity.fileAdapter.notifyDataSetChanged();
		}

		// update shortcut title
		activity.updateShortcutTitle();
		Log.v("move or copy", "刷新UI完成");
	}

}
