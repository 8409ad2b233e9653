/*
 * Caches the child views of one upload row, so UploadItemAdapter.getView finds them once when it
 * inflates the row and takes them back from the view tag on recycled rows.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class ItemViewHolder {
	PhotoView thumbnail;
	ImageView menuButton;
	TextView nameView;
	View progressArea;
	View infoArea;
	TextView statusText;
	TextView percentText;
	ProgressBar progressBar;
	ImageView statusIcon;
	TextView stateLabel;
	TextView dateText;
	TextView sizeText;
	final UploadItemAdapter owner;

	ItemViewHolder(UploadItemAdapter adapter) {
		this.owner = adapter;
	}
}
