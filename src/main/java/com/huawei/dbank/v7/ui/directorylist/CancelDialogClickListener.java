package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

/**
 * 关闭对话框监听
 *
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener
{

    final DirectoryListActivity activity;

    CancelDialogClickListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog; nothing else is undone or cancelled.
        dialog.dismiss();
    }

}
