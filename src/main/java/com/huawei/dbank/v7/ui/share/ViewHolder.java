/*
 * Keeps the three child views of one list row, so FileListAdapter.getView skips findViewById when
 * it reuses a row.
 */
package com.huawei.dbank.v7.ui.share;

import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class ViewHolder
{

    PhotoView thumbnail;
    TextView nameView;
    TextView sizeView;
    final FileListAdapter adapter;

    private ViewHolder(FileListAdapter filelistadapter)
    {
        super();
        adapter = filelistadapter;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one so the
     * adapter can create holders.
     */
    ViewHolder(FileListAdapter filelistadapter, byte byte0)
    {
        this(filelistadapter);
    }
}
