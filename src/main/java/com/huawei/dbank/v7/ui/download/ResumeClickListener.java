/*
 * Positive button of the delete dialog from DownloadListAdapter.showDeleteDialog: it deletes its
 * own stored item through DownloadManager.deleteTask(item, true), closes the dialog and then
 * reloads the activity's list.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;

final class ResumeClickListener implements DialogInterface.OnClickListener {
    final DownloadListAdapter adapter;
    /**
     * Fixed at construction, unlike the listeners that read the adapter's clickedItem when they
     * are pressed.
     */
    private final DownloadItem item;

    ResumeClickListener(DownloadListAdapter adapter, DownloadItem downloadItem) {
        super();
        this.adapter = adapter;
        this.item = downloadItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().deleteTask(this.item, true);
        dialog.dismiss();
        this.adapter.activity.reloadList();
    }
}
