/*
 * Keeps the child views of one AlbumAdapter cell. They are looked up once when the cell is
 * inflated and stored as the view's tag, so recycled cells skip findViewById.
 */
package com.huawei.dbank.v7.ui.album;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder
{

    ItemViewHolder(AlbumAdapter albumadapter)
    {
        owner = albumadapter;
    }

    RelativeLayout container;
    ImageView thumbView;
    ImageView statusIcon;
    TextView titleView;
    TextView detailView;
    ProgressBar progressBar;
    TextView percentView;
    final AlbumAdapter owner;
}
