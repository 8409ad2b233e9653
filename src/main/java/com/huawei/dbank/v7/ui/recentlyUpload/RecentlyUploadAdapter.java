/*
 * List adapter for the recently uploaded files that reads rows straight from the activity's items
 * list rather than keeping its own copy. Each row shows a name, a location, a relative age label,
 * a type icon or thumbnail, and a check icon whose clicks go back to the activity with the row
 * position as the icon's tag. The item's cached flag doubles as the checked marker: markChecked
 * sets it when the popup opens, and reset clears it when the popup closes.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoDetailItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.directorylist.adapter.BaseDirectoryAdapter;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

public final class RecentlyUploadAdapter extends BaseDirectoryAdapter {
    final RecentlyUploadActivity activity;

    /**
     * <构造函数>
     */
    public RecentlyUploadAdapter(RecentlyUploadActivity activity) {
        this.activity = activity;
        AppUtil.loadIcons();
    }

    /**
     * <取得全部Items>
     */
    public final ArrayList getAllItems() {
        // Returns a new list holding the same item objects, so changes to the returned list do not
        // reach the activity, but changes made to the items do.
        ArrayList items3 = new ArrayList();
        for (int i = 0; i < this.activity.items.size(); i++) {
            PhotoItem item = (PhotoItem) this.activity.items.get(i);
            items3.add(item);
        }
        return items3;
    }

    @Override
    public final void openByType(int type) {
    }

    public final void markChecked(int position) {
        PhotoItem item = (PhotoItem) getItem(position);

        // Items whose fileTypeCode is -1 are never marked, so tapping them opens the popup without
        // a check mark.
        if (item.fileTypeCode != -1) {
            item.cached = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void reset() {
        // Clears only the first marked item it finds, then notifies the list once and stops.
        for (Object item : this.activity.items) {
            PhotoItem realItem = (PhotoItem) item;
            if (realItem.cached) {
                realItem.cached = false;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Read once per row, so every age in the row is measured from the same instant.
        long now = System.currentTimeMillis();
        ViewHolder viewHolder;

        // Rows are cast to PhotoDetailItem, so the list must hold only that type.
        PhotoDetailItem item = (PhotoDetailItem) this.activity.items.get(position);

        // New rows are inflated and their subviews cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.recently_item,
                    null);
            viewHolder = new ViewHolder(this);

            viewHolder.thumbnail = (PhotoView) convertView.findViewById(R.id.image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.image_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(item.name);
        // The size column shows item.location.
        viewHolder.sizeView.setText(item.location);

        String lasttime = "";
        // A time ahead of the clock gets the after_time text. Otherwise the age picks a unit:
        // 90,000 ms gives 1 minute, 259,200,000 ms gives 3 days, ages of 7 to 30 days show
        // before_time_week with no number, and ages of 30 days or more count 30-day months. An age
        // of exactly zero matches no branch and leaves the label empty.
        if (item.dateTaken > now) {
            lasttime = this.activity.getString(R.string.after_time);
        } else {
            long timeInterval = now - item.dateTaken;
            if (timeInterval > 0 && timeInterval < 60000L) {
                lasttime = this.activity.getString(R.string.before_time_second,
                        timeInterval / 1000);
            } else if (timeInterval >= 6000 && timeInterval < 3600000L) {
                lasttime = this.activity.getString(R.string.before_time_minute,
                        timeInterval / 60000);
            } else if (timeInterval >= 3600000L
                    && timeInterval < 86400000L) {
                lasttime = this.activity.getString(R.string.before_time_hour,
                        timeInterval / 3600000);
            } else if (timeInterval >= 86400000L
                    && timeInterval < 604800000L) {
                lasttime = this.activity.getString(R.string.before_time_day,
                        timeInterval / 86400000L);
            } else if (timeInterval >= 604800000L
                    && timeInterval < 2592000000L) {
                lasttime = this.activity.getString(R.string.before_time_week);
            } else if (timeInterval >= 2592000000L) {
                lasttime = this.activity.getString(R.string.before_time_month,
                        timeInterval / 2592000000L);
            }
        }

        viewHolder.timeView.setText(lasttime);

        boolean isimage = AppUtil.isImageFile(item.fileType);

        // The type icon is set first, so an image row shows it until a thumbnail replaces it.
        viewHolder.thumbnail.setImageBitmap(AppUtil.getFileIconSmall(item.fileTypeCode));
        if (item.cached) {
            viewHolder.checkIcon.setImageResource(R.drawable.general_circle_select);
        } else {
            viewHolder.checkIcon.setImageResource(R.drawable.sharing_picture_signns_n);
        }
        // The position tag is how the activity's onClick knows which row was tapped.
        viewHolder.checkIcon.setTag(Integer.valueOf(position));
        viewHolder.checkIcon.setOnClickListener(this.activity);
        if (isimage) {
            // While thumbnails are paused, image rows keep the type icon. Otherwise a bitmap
            // already in the session data under the item's path is shown at once. If none is
            // there, the item is bound to this view, the view is tagged with the path, and the
            // thumbnail is either loaded or taken from the item's cache, using the row position
            // and the list.
            if (!this.activity.thumbnailsPaused) {
                Bitmap bitmap = (Bitmap) DBankApplication.getInstance().getSessionData()
                        .get(item.path);

                if (bitmap != null) {
                    viewHolder.thumbnail.setImageBitmap(bitmap);
                } else {
                    item.setImageView(viewHolder.thumbnail);
                    viewHolder.thumbnail.tag = item.path;
                    if (!item.bitmapLoaded) {
                        item.loadThumbnail(position, this.activity.listView);
                    } else {
                        item.showCachedThumbnail(position, this.activity.listView);
                    }
                }
            }
        }
        return convertView;
    }
}
