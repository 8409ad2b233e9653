package com.huawei.dbank.v7.ui.upload;

import android.widget.ImageView;

/**
 * Holds the views of one image grid cell, with the adapter that created it.
 */
final class ImageGridViewHolder {
    /** Item for show thumbnail */
    ImageView thumbnailView;
    /** Button for check status */
    ImageView checkButton;
    /** 标记 图标 */
    ImageView tagIcon;

    final ImageGridAdapter adapter;

    ImageGridViewHolder(final ImageGridAdapter imageGridAdapter) {
        super();
        adapter = imageGridAdapter;
    }
}
