/*
 * Background task that calls DownloadManager.pauseAllTasks off the UI thread and takes no
 * parameters. Then, like ClearCacheTask, it reloads the top list and restores the pause/start-all
 * button, its text color and the button states on the stored activity.
 */
package com.huawei.dbank.v7.ui.download;

import android.os.AsyncTask;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;

final class ClearTasksTask extends AsyncTask {

    final DownloadManagerActivity activity;

    ClearTasksTask(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        DownloadManager.getInstance().pauseAllTasks();
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
        // The reload targets the current top DownloadManagerActivity, which may not be the
        // activity field that the lines below change.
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
