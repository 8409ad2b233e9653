/*
 * Dialog button handler that queues the current picture for download with false and then closes
 * the dialog.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 以false加入下载队列并关闭对话框
 */
final class PictureCancelListener
  implements DialogInterface.OnClickListener
{
  final SinglePictureViewActivity activity;
  PictureCancelListener(SinglePictureViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.queueDownload(this.activity.currentItem, false);
    dialog.dismiss();
  }
}
