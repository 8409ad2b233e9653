package com.huawei.dbank.v7.ui.directorylist;

import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

/**
 * Caches one row's icon, name and detail views so reused rows skip findViewById.
 */
final class ViewHolder2 {
	
	final FileListAdapter adapter;

	private ViewHolder2(FileListAdapter fileListAdapter) {
		adapter = fileListAdapter;
	}

	ViewHolder2(FileListAdapter fileListAdapter, byte unused) {
		this(fileListAdapter);
	}

	PhotoView photo;

	TextView nameView;

	TextView detailView;
}
