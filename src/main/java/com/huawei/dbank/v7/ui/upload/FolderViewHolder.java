package com.huawei.dbank.v7.ui.upload;

import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

/**
 * Holds the views of one folder row, together with the adapter that created it.
 */
final class FolderViewHolder {
    TextView nameView;
    TextView countView;
    PhotoView photoView;
    final FolderListAdapter owner;

    /**
     * Create a view holder with the adapter.
     * 
     * @param folderListAdapter
     *            the adapter of this holder.
     */
    FolderViewHolder(final FolderListAdapter folderListAdapter) {
        super();

        owner = folderListAdapter;
    }
}
