/*
 * Caches one row's child views, found once when the row is inflated and stored as the row's tag,
 * so DirectoryAdapter.getView can rebind recycled rows without calling findViewById again.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DirectoryAdapterViewHolder
{
  final DirectoryAdapter adapter;
  
  DirectoryAdapterViewHolder(DirectoryAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  RelativeLayout container;
  ImageButton moreButton;
  TextView title;
  ImageView icon;
  TextView subtitle;
  TextView sizeText;
}
