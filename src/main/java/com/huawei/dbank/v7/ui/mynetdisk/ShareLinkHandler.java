/*
 * Reacts to share-link creation results for the send-share-link activity. Success codes with arg1
 * 1011 pass the link string to onShareCreated. Failures close the progress dialog and show a
 * message, and a what of 10 disables sharing once the selected list is empty.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Message;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.ErrorHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.common.AppConfig;

/**
 * 创建共享链接
 */
final class ShareLinkHandler extends ErrorHandler
{
  final NetdiskSendShareLinkActivity activity;
  ShareLinkHandler(NetdiskSendShareLinkActivity activity)
  {
    this.activity = activity;
  }


  /**
   * After the base reset, also closes the progress dialog if one exists.
   */
  protected final void onReset()
  {
    super.onReset();
    if (this.activity.progressDialog4 != null) {
    	this.activity.progressDialog4.dismiss();
    }
  }


  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 0:
      // Only arg1 1011 counts; with any other arg1 this case does nothing and the progress dialog
      // stays open.
      if (message.arg1 == 1011)
      {
    	  NetdiskSendShareLinkActivity.onShareCreated(this.activity, (String)message.obj);
        if (this.activity.progressDialog4 != null) {
          this.activity.progressDialog4.dismiss();
        }
        
      }
      break;
    case 10:
      // Sharing is disabled only when the selected adapter has no entries left.
      if (this.activity.selectedAdapter.getCount() == 0) {
        this.activity.setShareEnabled(false);
      }
      break;
    case 5:
    case 505:
    case 520:
    {
      // The failure message is shown only when a progress dialog exists; otherwise nothing is
      // shown.
      if (this.activity.progressDialog4 != null) {        
        this.activity.progressDialog4.dismiss();
        MessageDialogs.showMessage(AppConfig.topActivity, R.string.share_code_failure, 0);        
      }
      break;
    }
    case 10051:
    case 10052:
    case 10053:
    case 10056:
    case 10057:
    case 10058:
    case 10062:
    case 10066:
      // These codes go to showErrorMessage keyed by what, again only when a progress dialog
      // exists.
      if (this.activity.progressDialog4 != null) {
        this.activity.progressDialog4.dismiss();
        NetdiskSendShareLinkActivity.showErrorMessage(message.what);
      }
      break;
    case 104:
      if (message.arg1 == 1011)
      {
        if (this.activity.progressDialog4 != null) {
          this.activity.progressDialog4.dismiss();
        }
        // Unlike the failure cases above, this message appears even without a progress dialog.
        MessageDialogs.showMessage(AppConfig.topActivity, R.string.send_share_link_repeate_exception, 1);
      }
      break;
    case 300:
      if (message.arg1 == 1011)
      {
    	  // Handled the same way as what 0.
    	  NetdiskSendShareLinkActivity.onShareCreated(this.activity, (String)message.obj);
        if (this.activity.progressDialog4 != null) {
          this.activity.progressDialog4.dismiss();
        }
        
      }
      break;
    case 600:
      if (message.arg1 == 1011)
      {
        if (this.activity.progressDialog4 != null) {
          this.activity.progressDialog4.dismiss();
        }
        MessageDialogs.showMessage(AppConfig.topActivity, R.string.netdisk_share_code_error, 1);
      }
      break;
    // Any other what only closes the progress dialog.
    default:
      if (this.activity.progressDialog4 != null) {
        this.activity.progressDialog4.dismiss();
      }
      break;
    }
  }
}
