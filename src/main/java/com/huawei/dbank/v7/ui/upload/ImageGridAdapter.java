/*
 * Adapts a list of SyncState entries to grid cells showing a thumbnail, a selection tag and a
 * check button. The list comes from setImages. Thumbnails come from the LruCache shared with the
 * loader tasks, keyed by SyncState.getName(). getView only reads that cache and shows a
 * placeholder on a miss, while ImageItemClickListener flips the ready flag that getView renders as
 * the tag icon.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.util.List;

/**
 * 图片列表的适配器.
 */
public final class ImageGridAdapter extends BaseAdapter {
    /** The list of items. */
    List images;
    /** 本地图片缩略图的Cache */
    private LruCache thumbnailCache;
    /** 每个Item显示的列宽 */
    private int columnWidth;

    /** The context that use this adapter. */
    Context context;

    /**
     * Create the adapter with context.
     * 
     * @param ctx
     *            the context that use this adapter.
     * @param cache
     *            thumbnail cache containing thumbnails of the images.
     */
    public ImageGridAdapter(final Context ctx, final LruCache cache) {
        super();
        context = ctx;
        // Only the caller's cache reference is stored, so bitmaps the loader tasks put into it
        // show up here on the next getView.
        thumbnailCache = cache;
    }

    /**
     * 设置Item显示的列宽
     */
    public void setColumnWidth(final int width) {
        // The width is applied only when a cell is first inflated, so it has to be set before the
        // grid builds its cells; recycled cells keep the height they were given.
        columnWidth = width;
    }

    /**
     * 设置Item图片列表
     */
    public void setImages(final List items) {
        images = items;
    }

    @Override
    public int getCount() {
        // images must have been set through setImages before the grid asks for a count.
        return images.size();
    }

    @Override
    public Object getItem(final int position) {
        return (SyncState) images.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final SyncState item = (SyncState) images.get(position);
        final String filePath = item.getName();
        // 得到holder
        ImageGridViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            // 填充视图
            view = LayoutInflater.from(context).inflate(R.layout.upload_image_item_layout, null);

            // 得到存放到holder
            holder = new ImageGridViewHolder(this);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.ImageView_syncIV);
            holder.checkButton = (ImageView) view.findViewById(R.id.ImageView_syncBT);
            holder.tagIcon = (ImageView) view.findViewById(R.id.tag_icon);
            view.setTag(holder);
            // The cell height is set to the column width, making square cells: a width of 120
            // gives cells 120 pixels tall.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, columnWidth));

        } else {
            // A recycled view carries the holder created for it on first inflation.
            holder = (ImageGridViewHolder) view.getTag();
        }

        // 设置图片选中事件监听器
        holder.checkButton.setOnClickListener(new ImageItemClickListener(this, position));

        // 设置图片默认显示
        holder.thumbnailView.setImageResource(R.drawable.add_netdisk_card_preview);
        if (thumbnailCache.get(filePath) != null) {
            holder.thumbnailView.setImageBitmap((Bitmap) thumbnailCache.get(filePath));
        }

        // 设置选择图片显示
        if (item.isReady()) {
            holder.tagIcon.setImageResource(R.drawable.choose_icon_on_d8f);
        } else {
            holder.tagIcon.setImageResource(R.drawable.choose_icon_off_dfc);
        }
        return view;
    }
}
