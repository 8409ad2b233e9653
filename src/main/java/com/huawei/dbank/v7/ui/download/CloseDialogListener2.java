/*
 * Button handler used by DownloadListAdapter.showDetailDialog; a tap only dismisses the dialog and
 * leaves every download untouched.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;

final class CloseDialogListener2 implements DialogInterface.OnClickListener {
    final DownloadListAdapter adapter;

    CloseDialogListener2(DownloadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
