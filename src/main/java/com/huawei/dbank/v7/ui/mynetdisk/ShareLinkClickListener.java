/*
 * Routes clicks on the send-share-link screen by view id to file picking, closing the screen,
 * showing dialog 1 or starting the share.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;

/**
 * 发送共享链接界面的按钮监听器<br>
 * 选取文件/取消/输入密码/创建共享链接
 */
final class ShareLinkClickListener
  implements View.OnClickListener
{
  final NetdiskSendShareLinkActivity activity;
  ShareLinkClickListener(NetdiskSendShareLinkActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.SendShareLink_SendBtn: 
      Intent send_share_link = new Intent(this.activity, NetdiskSelectFilesActivity.class);
      Bundle bundle = new Bundle();
      // The current path goes under the key tempPatch, and the picked files come back with request
      // code 3026.
      bundle.putString("tempPatch", this.activity.curPath);
      send_share_link.putExtras(bundle);
      this.activity.startActivityForResult(send_share_link, 3026);
      break;
    case R.id.SendShareLink_CancelView: 
    	this.activity.finish();
      break;
    case R.id.SendShareLink_AddImage: 
    	this.activity.showDialog(1);
      break;
    case R.id.SendShareLink_AddView: 
    	// The subject is the first selected item's name, or empty when nothing is selected, and is
    	// set before startShare runs.
    	this.activity.subject = (this.activity.selectedItems.size() > 0 ? ((PhotoItem)this.activity.selectedItems.get(0)).name : "");
    	this.activity.startShare();
      break;
    default: 
      break;
    }
  }
}
