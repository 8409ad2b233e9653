/*
 * Holds one row's child views and the path it shows, so getView can reuse a recycled row through
 * its tag without looking views up again.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class ViewHolder {
		PhotoView photo;
		RelativeLayout container;
		ImageView starIcon;
		ImageView checkBox, clickButton;
		TextView nameView, pathView, countView;
		String currentPath;
		ProgressBar progress;
		final DirectoryListAdapter adapter;

		ViewHolder(DirectoryListAdapter adapter) {
			this.adapter = adapter;
		}
	}
