/*
 * Backs a multi-select list of cloud items: each row shows a PhotoItem's icon or thumbnail, a
 * title, its size or child count, and a checkbox drawn from a shared list of selected paths. The
 * caller swaps in a new path and item list with setPathAndItems and must then notify the adapter.
 * select and deselect edit the caller's selection list in place, so getView shows them on the next
 * redraw.
 */
package com.huawei.dbank.v7.ui.colorlink.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.view.ListItemHolder;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

public final class CloudFileAdapter extends BaseAdapter {

	ArrayList items;
	String path;
	Context context;
	protected AbsListView listView;
	/**
	 * Owned by the caller and edited in place; while it is null nothing counts as selected, and
	 * select or deselect do nothing.
	 */
	private ArrayList selectedPaths;

	public CloudFileAdapter(Context context, String path) {
		this.context = context;
		this.path = path;
		items = new ArrayList();
	}

	public final void setPathAndItems(String path, ArrayList items) {
		this.path = path;
		this.items = items;
	}

	public final void setSelectedPaths(ArrayList paths) {
		selectedPaths = paths;
	}

	public final boolean isSelected(String path) {
		if (selectedPaths != null) {
			return selectedPaths.contains(path);
		} else {
			return false;
		}
	}

	public final void select(String path) {
		// The contains check keeps each path in the list at most once, so a single deselect
		// removes it.
		if (selectedPaths != null && !selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
	}

	public final void deselect(String path) {
		if (selectedPaths != null) {
			selectedPaths.remove(path);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end give null instead of throwing, and getView then returns no
		// row.
		if (items == null || position >= items.size())
			return null;
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ListItemHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.a_colorlink_item_multi, parent,
					false);
			holder = new ListItemHolder();
			holder.setPhoto((PhotoView) view.findViewById(R.id.item_photo));
			holder.setTitle((TextView) view.findViewById(R.id.item_title));
			holder.setSubtitle((TextView) view.findViewById(R.id.item_subtitle));
			holder.setIcon((ImageView) view.findViewById(R.id.item_icon));
			holder.setDetail((TextView) view.findViewById(R.id.item_detail));
			view.setTag(holder);
		} else {
			holder = (ListItemHolder) view.getTag();
		}
		if (holder == null)
			return null;
		PhotoItem item = (PhotoItem) getItem(position);
		if (item == null)
			return null;
		int index = R.drawable.a_colorlink_file_checkbox_unselect;
		if (isSelected(item.path))
			index = R.drawable.a_colorlink_file_checkbox_select;
		holder.getPhoto().setImageBitmap(AppUtil.getFileIconSmall(item.fileTypeCode));
		
		Bitmap iconBitmap;
		// Photo items use a bitmap stored under their path in the application's session data;
		// other items use their file-type icon.
		if(item.photoSupported){
			iconBitmap = (Bitmap) DBankApplication.getInstance().getSessionData().get(item.path);
		}else{
			iconBitmap = AppUtil.getFileIconSmall(item.fileTypeCode);
		}
		
		if(iconBitmap != null){
			holder.getPhoto().setImageBitmap(iconBitmap);
		} else {
			// With no stored bitmap, the path is recorded on the view and the view is handed to
			// the item. The type icon shows for now, and the item is asked to show its cached
			// thumbnail for this position in listView.
			holder.getPhoto().tag = item.path;
			item.setImageView(holder.getPhoto());
			holder.getPhoto().setImageBitmap(
					AppUtil.getFileIconSmall(item.fileTypeCode));
			item.showCachedThumbnail(position, listView);
		}
		String item_title = item.name;
		String tempPath = "/Netdisk/";
		// The literals cut to "/Netdisk", "/Syncbox" and "/app", so only those exact paths, in any
		// letter case, get a localized title; all other items show item.name.
		if (item.path.equalsIgnoreCase(tempPath.substring(0, 8)))
			item_title = AppConfig.appContext.getResources().getString(
					R.string.netdisk_text);
		else if (item.path.equalsIgnoreCase("/Syncbox/".substring(0, 8)))
			item_title = AppConfig.appContext.getResources().getString(
					R.string.syncbox_term_tag);
		else if (item.path.equalsIgnoreCase("/app/".substring(0, 4)))
			item_title = AppConfig.appContext.getResources().getString(
					R.string.application_backup_tag);

		holder.getTitle().setText(item_title);
		holder.getIcon().setImageResource(index);
		// Directories hide the checkbox but keep its space, and show their child total; for
		// example, 2 folders and 5 files give " (7)".
		if (item.isDirectory) {
			holder.getSubtitle().setText(item.modifyTime);
			holder.getIcon().setVisibility(View.INVISIBLE);
			holder.getDetail().setText(
					" (" + Integer.toString(item.dirCount + item.fileCount)
							+ ")");
		} else {
			holder.getIcon().setVisibility(View.VISIBLE);
			holder.getDetail().setText("");
			holder.getSubtitle().setText(
					AppUtil.formatSize(item.size) + "  " + item.modifyTime);
		}

		return view;
	}

}
