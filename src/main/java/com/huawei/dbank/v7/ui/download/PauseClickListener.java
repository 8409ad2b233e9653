/*
 * Dialog button that queues the adapter's clickedItem again with DownloadManager.queueTask(item,
 * false) and then closes the dialog; onItemClick sets that item before the dialog appears.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.download.DownloadManager;

final class PauseClickListener implements DialogInterface.OnClickListener {
    final DownloadListAdapter adapter;

    PauseClickListener(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().queueTask(this.adapter.clickedItem, false);
        dialog.dismiss();
    }
}
