/*
 * Dialog button handler for the send-share-link activity that only dismisses the clicked dialog.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 消灭弹出窗
 */
final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final NetdiskSendShareLinkActivity activity;
  DismissDialogListener(NetdiskSendShareLinkActivity activity)
  {
    this.activity = activity;
  }
	
	public final void onClick(DialogInterface dialog, int which)
	{
	    dialog.dismiss();
	}
}
