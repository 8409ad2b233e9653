package com.huawei.dbank.v7.ui.upload;

import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

/**
 * Holds the views of one file row. It is stored as the row's tag, so recycled rows reuse it.
 */
final class FileViewHolder {
    ImageView checkView;
    PhotoView photoView;
    TextView nameView;
    TextView sizeView;
    final FileListAdapter owner;

    /**
     * Create a view holder with the adapter.
     * 
     * @param fileListAdapter
     *            the adapter of this holder.
     */
    FileViewHolder(final FileListAdapter fileListAdapter) {
        super();

        owner = fileListAdapter;
    }
}
