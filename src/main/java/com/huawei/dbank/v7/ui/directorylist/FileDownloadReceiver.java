/*
 * Broadcast receiver that marks a listed item as loaded when a download-success broadcast names
 * its file path, then hands the list back to the activity through setItems.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.dbank.v7.logic.model.PhotoItem;

final class FileDownloadReceiver extends BroadcastReceiver {
	final DirectoryListActivity activity;

	FileDownloadReceiver(DirectoryListActivity directorylistactivity) {
		activity = directorylistactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null || !action.equals("android.action.filedownloadsuccess")) {
			return;
		}
		String path = intent.getStringExtra("filePath");
		if (path != null) {
			// A probe holding only the path is looked up with contains and indexOf, so a match
			// depends on how PhotoItem defines equals.
			PhotoItem data = new PhotoItem();
			data.path = path;
			
			if (activity.items.contains(data)) {
				 ((PhotoItem)activity.items.get(activity.items.indexOf(data))).loaded = true;
				 activity.setItems(activity.items);
			}
		}
	}
}
