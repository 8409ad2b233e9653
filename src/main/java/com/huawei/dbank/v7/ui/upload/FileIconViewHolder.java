package com.huawei.dbank.v7.ui.upload;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one album cell, together with the adapter that created it.
 */
final class FileIconViewHolder {
    ImageView checkView;
    ImageView iconView;
    TextView countView;
    TextView nameView;
    final AlbumAdapter owner;

    /**
     * Create a view holder with the adapter.
     * 
     * @param albumAdapter
     *            the adapter of this holder.
     */
    FileIconViewHolder(final AlbumAdapter albumAdapter) {
        super();

        owner = albumAdapter;
    }
}
