/*
 * Cache of one list row's child views, stored as the row's tag by DownloadListAdapter.getView so
 * that recycled rows skip findViewById. getView fills every field right after construction.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
    ImageView thumbnail;
    ImageView statusIcon;
    TextView nameText;
    TextView stateText;
    TextView percentText;
    ProgressBar progressBar;
    ImageView actionButton;
    TextView dateText;
    TextView countText;
    TextView sizeText;
    /**
     * getView toggles these two containers: progressArea for unfinished statuses and completeArea
     * for status 2.
     */
    View progressArea;
    View completeArea;
    final DownloadListAdapter adapter;

    ViewHolder(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
