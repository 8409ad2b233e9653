/*
 * Dialog button handler whose onClick only dismisses the dialog and changes no state on the single
 * picture view activity.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 取消，啥事也没做，就是把对话框消失掉
 */
final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final SinglePictureViewActivity activity;
  CancelDialogListener(SinglePictureViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
