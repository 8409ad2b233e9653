/*
 * Background task that calls DownloadManager.queueAllTasks off the UI thread. Afterwards, on the
 * UI thread, it reloads the visible list and restores the pause/start-all controls of the activity
 * it was built with. The flag passed to queueAllTasks comes from the execute argument:
 * ClearCacheConfirmListener passes false and ClearCacheSettingsListener passes true.
 */
package com.huawei.dbank.v7.ui.download;

import android.os.AsyncTask;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 开启后台下载
 *
 */
final class ClearCacheTask extends AsyncTask {

    final DownloadManagerActivity activity;

    ClearCacheTask(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The raw AsyncTask receives its params as Object[]. Callers must pass a Boolean[] with at
        // least one element, or the cast or the index fails.
        Boolean[] values = (Boolean[]) objects;
        DownloadManager.getInstance().queueAllTasks(values[0]);
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        // The list reloaded here belongs to whichever DownloadManagerActivity is on top now, which
        // can differ from the activity field. The control resets below always use the field.
        if ((AppConfig.topActivity instanceof DownloadManagerActivity)) {
            ((DownloadManagerActivity) AppConfig.topActivity)
                    .reloadList();
        }
        // the start/pause-all button takes taps again
        activity.busy = false;
        activity.pauseAllButton.setClickable(true);
        activity.pauseAllButton.setEnabled(true);
        ((TextView) activity.findViewById(R.id.transfer_start_all_text)).setTextColor(
                activity.getResources().getColor(R.color.downloadValue));
        activity.refreshButtons();
    }
}
