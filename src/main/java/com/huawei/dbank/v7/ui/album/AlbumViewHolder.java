/*
 * Groups the widgets of one grid cell so they can be kept together, with the AlbumListAdapter it
 * belongs to fixed at construction.
 */
package com.huawei.dbank.v7.ui.album;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AlbumViewHolder
{

    AlbumViewHolder(AlbumListAdapter albumlistadapter)
    {
        owner = albumlistadapter;
    }

    TextView titleView;
    TextView subtitleView;
    ImageView thumbView;
    ProgressBar progressBar;
    ImageView checkView;
    final AlbumListAdapter owner;
}
