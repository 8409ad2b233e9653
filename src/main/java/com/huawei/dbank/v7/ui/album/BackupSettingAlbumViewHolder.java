/*
 * Holds one settings row's views so BackupSettingAlbumAdapter looks them up only when the row is
 * inflated.
 */
package com.huawei.dbank.v7.ui.album;

import android.widget.ImageView;
import android.widget.TextView;

final class BackupSettingAlbumViewHolder
{

    BackupSettingAlbumViewHolder(BackupSettingAlbumAdapter albumadapter2)
    {
        adapter = albumadapter2;
    }

    final BackupSettingAlbumAdapter adapter;
    TextView countText;
    TextView nameText;
    ImageView stateIcon;
    ImageView thumbnail;
}
