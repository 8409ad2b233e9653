/*
 * Caches the five child views of one task row, stored as the row's tag, so getView can rebind a
 * recycled row without findViewById.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
    ViewHolder(TaskListAdapter adapter)
    {
        this.adapter = adapter;
    }

    final TaskListAdapter adapter;

    ImageView image;

    Button button;

    TextView title;

    TextView status;

    TextView progress;
}
