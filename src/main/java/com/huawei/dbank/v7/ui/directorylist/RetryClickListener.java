/*
 * Dialog button listener that closes the dialog and then opens the activity's transferItem save
 * directory; transferItem must be set before the click.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    RetryClickListener(final DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.openLocalFile(activity.transferItem.saveDir);
    }
}
