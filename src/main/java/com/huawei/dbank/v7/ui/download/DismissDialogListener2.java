/*
 * Negative-button handler of the delete dialog from DownloadListAdapter.showDeleteDialog; a tap
 * just dismisses the dialog, so the item is kept.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final DownloadListAdapter adapter;

    DismissDialogListener2(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
