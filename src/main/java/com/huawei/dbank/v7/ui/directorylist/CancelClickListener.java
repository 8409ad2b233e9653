/*
 * Dialog button listener whose click only closes the dialog it came from; the stored activity is
 * not read by onClick.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    CancelClickListener(final DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
