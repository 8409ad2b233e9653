/*
 * Dialog button handler that closes the clicked dialog and leaves the stored activity untouched.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 关闭弹出窗口
 */
final class CloseDialogListener
  implements DialogInterface.OnClickListener
{
  final SinglePictureViewActivity activity;
  CloseDialogListener(SinglePictureViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
