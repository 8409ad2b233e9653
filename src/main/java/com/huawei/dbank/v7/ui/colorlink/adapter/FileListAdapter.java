/*
 * Backs a multi-select list of local files. loadFiles has LocalFileManager fill the item list for
 * a directory and then notifies the view. getView draws each FileItem with a type icon or image
 * thumbnail, its name, a checkbox from the caller's list of selected paths, and its size or child
 * count. select and deselect edit that caller-owned list in place.
 */
package com.huawei.dbank.v7.ui.colorlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.localfile.LocalFileManager;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.view.ListItemHolder;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList items;
	private ArrayList selectedPaths;
    /**
     * Used in getView so that a directory's child count leaves out hidden entries.
     */
    private NonHiddenFileFilter filter;

	public FileListAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		filter = new NonHiddenFileFilter();
	}

	public final void loadFiles(String path) {
		// Passes the adapter's own list for listFiles2 to fill, then notifies so the rows redraw.
		LocalFileManager.getInstance().listFiles2(path, items);
		notifyDataSetChanged();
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
		// Skips paths already present, so the list holds each path at most once.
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
		// A recycled view without a ListItemHolder tag yields null rather than a row.
		if (holder == null)
			return null;
		FileItem item = (FileItem) getItem(position);
		if (item == null)
			return null;
		int index = R.drawable.a_colorlink_file_checkbox_unselect;
		if (isSelected(item.path))
			index = R.drawable.a_colorlink_file_checkbox_select;

		final PhotoView photoView = holder.getPhoto();
		if (item.isDirectory) {
			photoView.setImageBitmap(AppUtil.getFileIconSmall(item.type));
		} else {
			photoView.setImageBitmap(AppUtil.getFileIconSmall(item.type));
			if (AppUtil.isImageName(item.name)) {
				photoView.setImageBitmap(ThumbnailLoader.loadThumbnail(item.path,
						(new File(item.path)).lastModified()));
			}
		}

		holder.getTitle().setText(item.name);
		holder.getIcon().setImageResource(index);
		if (item.isDirectory) {
			holder.getSubtitle().setText(item.modifiedText);
			// INVISIBLE hides the checkbox for directories but keeps its space, so titles stay
			// aligned with file rows.
			holder.getIcon().setVisibility(View.INVISIBLE);
			// listFiles returns null for unreadable directories
			File[] children = (new File(item.path)).listFiles(filter);
			// Counts the directory's non-hidden children on each bind: 4 entries with 1 hidden
			// show " (3)", and a null listing shows " (0)".
			holder.getDetail().setText(" ("+Integer.toString(children != null ? children.length : 0)+")");
		} else {
			holder.getIcon().setVisibility(View.VISIBLE);
			holder.getDetail().setText("");
			holder.getSubtitle().setText(
					AppUtil.formatSize(item.size) + "  "
							+ item.modifiedText);
		}

		return view;
	}

}
