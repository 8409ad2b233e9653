/*
 * Fills a list view with one row per TaskInfo. Each row shows the item's path as its name, a photo
 * count taken from getPage, and a cover bitmap looked up in a shared LruCache by the item's title.
 * The list comes in through setItems and must be set before the view calls getCount. The cache
 * belongs to the caller and is only read here.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.util.List;

public final class AlbumAdapter extends BaseAdapter
{

	private List items;

	private Context context;

	/**
	 * Keys are item titles and values are Bitmaps; a cache miss falls back to the default album
	 * cover drawable.
	 */
	private LruCache thumbnailCache;

	public AlbumAdapter(Context context, LruCache thumbnailCache)
	{
		this.context = context;
		this.thumbnailCache = thumbnailCache;
	}

	public final void setItems(List items)
	{
		this.items = items;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int position)
	{
		return (TaskInfo) items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * Rows are recycled: a row is inflated only when convertView is null, and its child views are
	 * kept in a FileIconViewHolder tag so reused rows skip findViewById.
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TaskInfo iten = (TaskInfo) items.get(position);
		String albumTitle = iten.getTitle();
		View view;
		FileIconViewHolder holder;

		if (convertView == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
			holder = new FileIconViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.AlbumList_cover);
			holder.checkView = (ImageView) view.findViewById(R.id.AlbumList_waterflowBorder);
			holder.nameView = (TextView) view.findViewById(R.id.AlbumList_name);
			holder.countView = (TextView) view.findViewById(R.id.AlbumList_photoCount);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (FileIconViewHolder) view.getTag();
		}

		holder.nameView.setText(iten.getPath());
		holder.checkView.setVisibility(View.VISIBLE);

		holder.countView.setText("共" + iten.getPage() + "张");

		holder.checkView.setImageResource(R.drawable.album_bk);
		if (thumbnailCache.get(albumTitle) != null)
		{
			holder.iconView.setImageBitmap((Bitmap) thumbnailCache.get(albumTitle));
		}
		else
		{
			holder.iconView.setImageResource(R.drawable.albumlist_album_cover);
		}
		return view;
	}
}
