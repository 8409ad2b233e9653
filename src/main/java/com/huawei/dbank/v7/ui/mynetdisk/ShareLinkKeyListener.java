/*
 * Dialog key handler that closes the dialog on the back or search key and consumes that key.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 按返回键或搜索键时关闭对话框
 */
final class ShareLinkKeyListener
  implements DialogInterface.OnKeyListener
{
  final NetdiskSendShareLinkActivity activity;
  ShareLinkKeyListener(NetdiskSendShareLinkActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH))
    {
      dialog.dismiss();
      handled = true;
    }
    // Returning false for other keys lets the dialog process them normally.
    return handled;
  }
}
