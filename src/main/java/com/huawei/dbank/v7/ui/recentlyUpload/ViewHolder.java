/*
 * Caches one list row's subviews as the row view's tag, so RecentlyUploadAdapter.getView fills
 * recycled rows without searching for them again.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class ViewHolder {
    final RecentlyUploadAdapter adapter;

    PhotoView thumbnail;
    TextView nameView;
    TextView timeView;
    TextView sizeView;
    ImageView checkIcon;

    ViewHolder(RecentlyUploadAdapter adapter) {
        this.adapter = adapter;
    }
}
