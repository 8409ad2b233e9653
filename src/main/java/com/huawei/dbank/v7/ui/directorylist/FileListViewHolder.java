/*
 * Caches the icon, name and time views of one row so FileListAdapter.getView can refill a recycled
 * row without searching its views again.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class FileListViewHolder {
	
	final FileListAdapter adapter;

	private FileListViewHolder(FileListAdapter fileListAdapter) {
		adapter = fileListAdapter;
	}

	FileListViewHolder(FileListAdapter fileListAdapter, byte unused) {
		this(fileListAdapter);
	}

	PhotoView photo;

	TextView nameView;

	TextView detailView;
}
