package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

/**
 * 对话框确认点击事件
 *
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener
{

    final DBankListActivity activity;
    ConfirmClickListener(DBankListActivity activity)
    {
        this.activity = activity;
    }
	/**
	 * Closes the download progress dialog and leaves closing this dialog to the dialog itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		DBankListActivity.dismissProgress(activity);
	}

}
