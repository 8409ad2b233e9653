/*
 * Dialog button handler that copies the password field's text into the activity and closes the
 * dialog.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 输入共享链接校验码窗口
 */
final class ShareLinkOkListener
  implements DialogInterface.OnClickListener
{
  final NetdiskSendShareLinkActivity activity;
  ShareLinkOkListener(NetdiskSendShareLinkActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
	  // The text is stored as typed, empty included, before the dialog closes.
	  this.activity.password = this.activity.passwordField.getText().toString();
    dialog.dismiss();
  }
}
