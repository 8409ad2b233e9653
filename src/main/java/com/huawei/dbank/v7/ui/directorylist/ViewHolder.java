/*
 * Holds the name label, path label and progress bar of one list row, together with the owning
 * activity.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder
{
    public TextView nameView;

    public TextView pathView;
    
    public ProgressBar progressBar;
    
    final DirectoryListActivity activity;

    public ViewHolder(DirectoryListActivity activity)
    {
        this.activity = activity;
    }
}
