/*
 * Dialog button handler that queues the current picture with true, closes the dialog and then
 * opens the system wireless settings screen.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 打开设置中的“无线网络”
 */
final class OpenWirelessSettingsListener
  implements DialogInterface.OnClickListener
{
  final SinglePictureViewActivity activity;
  OpenWirelessSettingsListener(SinglePictureViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.queueDownload(this.activity.currentItem, true);
    dialog.dismiss();
    // The queue call comes before leaving, so the download request is already made when settings
    // open.
    activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
  }
}
