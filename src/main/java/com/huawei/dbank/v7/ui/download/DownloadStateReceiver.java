package com.huawei.dbank.v7.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.huawei.dbank.download_db_init_finish", which DownloadManager sends once its task
 * list is loaded from the database; the screen then shows the loaded tasks.
 */
final class DownloadStateReceiver extends BroadcastReceiver {

    final DownloadManagerActivity activity;

    DownloadStateReceiver(DownloadManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.initialized = true;
        this.activity.reloadList();
    }
}
