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
	 * Runs the confirmed action and leaves closing the dialog to the dialog itself.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.performConfirmedAction();
	}

}
