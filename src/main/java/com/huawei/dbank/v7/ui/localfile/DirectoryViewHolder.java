/*
 * Holds the thumbnail, name and detail views of one directory row, so the adapter can rebind a
 * recycled row without searching its layout again.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

final class DirectoryViewHolder
{

    final DirectoryAdapter adapter;
    PhotoView thumbnail;
    TextView nameText;
    TextView detailText;

    private DirectoryViewHolder(DirectoryAdapter a)
    {
        super();
        adapter = a;
    }

    DirectoryViewHolder(DirectoryAdapter adapter1, byte byte0)
    {
        this(adapter1);
    }
}
