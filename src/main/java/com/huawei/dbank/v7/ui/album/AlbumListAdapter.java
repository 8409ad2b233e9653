/*
 * Turns a list of SyncState records into list rows. Each row shows a status title, an optional
 * check icon, a percentage subtitle, a progress bar and a thumbnail. The thumbnail is read from a
 * shared bitmap LruCache keyed by the record's name. Callers set the items, row height and the two
 * mode flags through the setters before the list draws, because getCount reads the list size
 * directly. editMode and filterMode together choose which status mapping getView applies. Rows are
 * recycled through an AlbumViewHolder stored as each row's tag.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.util.List;

public final class AlbumListAdapter extends BaseAdapter {

    private Context context;

    private int filterMode;

    /**
     * Applied only when a row is first inflated, so changing it later does not resize rows that
     * are already being recycled.
     */
    int itemHeight;

    /**
     * Raw list whose elements are cast to SyncState in getItem and getView, so any other element
     * type throws ClassCastException there.
     */
    private List items;

    private boolean editMode;

    /**
     * Maps an image path string to its Bitmap. It is supplied by the caller, and this adapter only
     * reads from it.
     */
    private LruCache cache;

    public AlbumListAdapter(Context context, LruCache cache) {
        this.context = context;
        this.cache = cache;
    }

    public final void setItemHeight(int itemHeight){
        this.itemHeight = itemHeight;
    }
    
    public final void setItems(List items){
        this.items = items;
    }
    
    public final void setEditMode(boolean editMode){
        this.editMode = editMode;
    }
    
    public final void setFilterMode(int mode) {
        this.filterMode = mode;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (SyncState) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot rather than the record when
        // the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SyncState item = (SyncState) items.get(position);
        String imagePath = item.getName();
        AlbumViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's own layout params, which is why
            // explicit params with the fixed height are attached just below.
            convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
            holder = new AlbumViewHolder(this);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        else {
            // Recycled rows reuse their holder, so the branches below set title and visibility for
            // every row they handle.
            holder = (AlbumViewHolder) convertView.getTag();
        }

        if (editMode) {
            // With filterMode 1, isDone wins first, then a count of -1 shows the delete title, and
            // anything else shows failure. For example, isDone false and count -1 gives
            // fms_delete.
            if (filterMode == 1) {
                if(item.isDone()){
                    holder.titleView.setText(R.string.fms_success);
                }else if(item.getCount() == -1){
                    holder.titleView.setText(R.string.fms_delete);
                }else{
                    holder.titleView.setText(R.string.fms_fail);
                }
                
                holder.progressBar.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
            }
            else {
                // Otherwise the count picks the state. -1 means deleted and 0 means success, both
                // with extras hidden. 1 means paused, with the check icon and a gray percentage. 2
                // means uploading, with the progress bar and a green percentage. A step of 45
                // renders as "45%".
                switch (item.getCount()) {
                    case -1:
                        holder.titleView.setText(R.string.fms_delete);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.checkView.setVisibility(View.GONE);
                        holder.subtitleView.setVisibility(View.GONE);
                        break;
                    case 0:
                        holder.titleView.setText(R.string.fms_success);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.checkView.setVisibility(View.GONE);
                        holder.subtitleView.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.titleView.setText(R.string.fms_paused);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.checkView.setVisibility(View.VISIBLE);
                        holder.subtitleView.setVisibility(View.VISIBLE);
                        holder.subtitleView.setText(item.getStep()+"%");
                        holder.subtitleView.setTextColor(context.getResources().getColor(R.color.resource_gray_text));
                        break;
                    case 2:
                        holder.titleView.setText(R.string.fms_uploading);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.checkView.setVisibility(View.GONE);
                        holder.subtitleView.setVisibility(View.VISIBLE);
                        holder.subtitleView.setText(item.getStep() + "%");
                        holder.subtitleView.setTextColor(context.getResources().getColor(R.color.resource_green));
                        break;
                }
            }
        }
        else {
            // Outside edit mode only success or failure is shown, and every extra view is hidden.
            if (item.isDone()) {
                holder.titleView.setText(R.string.fms_success);
            }
            else {
                holder.titleView.setText(R.string.fms_fail);
            }
            holder.progressBar.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The default background is set first so that a recycled row never keeps the previous
        // item's bitmap when the cache has no entry.
        holder.thumbView.setImageResource(R.drawable.album__default_bg);
        // Only a thumbnail already in the cache is shown; this adapter never loads images itself.
        if (cache.get(imagePath) != null) {
            holder.thumbView.setImageBitmap((Bitmap) cache.get(imagePath));
        }
         
        
        return convertView;
    }
}
