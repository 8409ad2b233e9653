/*
 * Confirms a rename using the text in activity.renameInput. A name shorter than 50 characters goes
 * to renameItem and the dialog closes. A name of 50 or more characters leaves the dialog open and
 * shows a toast instead.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * 确定按钮监听
 *
 */
final class FolderNameConfirmListener implements DialogInterface.OnClickListener
{

    final DirectoryListActivity activity;

    FolderNameConfirmListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String name = activity.renameInput.getText().toString();
        //判断目录名字长度不能超过50字符
        if(name.length() < 50)
        {
            DirectoryListActivity.renameItem(activity, name);
            dialog.dismiss();
        }
        else
        {
            MessageDialogs.showToast(activity, "目录名字长度不能超过50字符！", Toast.LENGTH_SHORT);
        }
    }
}
