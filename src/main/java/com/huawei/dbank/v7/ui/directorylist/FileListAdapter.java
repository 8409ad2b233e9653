/*
 * List adapter for SelectTargetNetdiskPathActivity that shows PhotoItem rows with a file-type
 * icon, a name and a modify time. New data arrives through updateData, which does not refresh the
 * view; LoadTargetDirectoryTask calls notifyDataSetChanged right after it. getView reuses rows
 * through a FileListViewHolder stored as each row's tag.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

final class FileListAdapter extends BaseAdapter {

	final SelectTargetNetdiskPathActivity activity;

	Context context;

	String currentPath;

	/**
	 * Raw list of PhotoItem values, cast in getView; it is held by reference, so the activity's
	 * in-place changes show after a notify.
	 */
	ArrayList items;

	public FileListAdapter(SelectTargetNetdiskPathActivity selectTargetNetdiskPathActivity, Context context, String currentPath, ArrayList items) {
		super();
		activity = selectTargetNetdiskPathActivity;
		this.context = context;
		this.currentPath = currentPath;
		this.items = items;
	}

	/**
	 * Replaces the path and the list reference without notifying the list view; callers must
	 * follow with notifyDataSetChanged.
	 */
	public final void updateData(String currentPath, ArrayList adaps) {
		this.currentPath = currentPath;
		this.items = adaps;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Uses the position itself as the row id.
	 */
	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder vh = null;
		View view = null;
		// A row is inflated once and then reused, with its child views cached in a FileListViewHolder
		// tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dirlist_item, parent, false);
			vh = new FileListViewHolder(this,(byte) 0 );

			vh.photo = (PhotoView) view.findViewById(R.id.dir_bitmap);
			vh.nameView = (TextView) view.findViewById(R.id.dir_name);
			vh.detailView = (TextView) view.findViewById(R.id.dir_time);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (FileListViewHolder) convertView.getTag();
		}
		// A recycled view without a FileListViewHolder tag produces no row.
		if (vh == null) {
			return null;
		}

		PhotoItem item = (PhotoItem) getItem(position);
		// After the raw name is set, the names Netdisk, Syncbox and app are replaced by string
		// resources; other names show as stored.
		if (item != null) {
			vh.photo.setImageBitmap(AppUtil.getFileIconSmall(item.fileTypeCode));
			vh.nameView.setText(item.name);
			if(item.name.equals("Netdisk")){
				vh.nameView.setText(R.string.netdisk_item);
			}
			if(item.name.equals("Syncbox")){
				vh.nameView.setText(R.string.syncbox_item);
			}
			if(item.name.equals("app"))
				vh.nameView.setText(R.string.app_item);
			vh.detailView.setText(item.modifyTime);
		} else {
			// A null item yields no row, just like a missing holder.
			return null;
		}

		return view;
	}
}
