/*
 * Dialog button handler that marks the current picture as not loaded, queues it again with true,
 * disables saving and closes the dialog.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;

/**
 * 重新加入下载队列并禁用保存按钮
 */
final class ConfirmShareListener
  implements DialogInterface.OnClickListener
{
  final SinglePictureViewActivity activity;
  ConfirmShareListener(SinglePictureViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
	  // Resetting loaded before queueDownload lets the queued item be treated as not yet fetched.
	  activity.currentItem.loaded = false;
	  activity.queueDownload(activity.currentItem, true);
	  activity.saveButton.setEnabled(false);
	  dialog.dismiss();
  }
}
