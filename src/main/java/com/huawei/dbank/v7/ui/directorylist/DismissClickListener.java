/*
 * Click handler that only dismisses the dialog it is attached to, whichever button fires it, and
 * changes no list or activity state.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

/**
 * 处理dialog消失事件监听器
 *
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{

    final DirectoryListActivity activity;

    DismissClickListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
