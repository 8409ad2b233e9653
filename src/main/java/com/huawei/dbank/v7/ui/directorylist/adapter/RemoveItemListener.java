/*
 * Handles the popup's remove button. It deletes the selected item from the shared list, redraws
 * the rows and sends message 10 to the adapter's handler. It then closes the popup and reports the
 * new item count to the hosting activity. If selectedItem is not in the list, remove changes
 * nothing and the reported count stays the same.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.view.View;

import com.huawei.dbank.v7.ui.mynetdisk.NetdiskSendShareLinkActivity;

final class RemoveItemListener
  implements View.OnClickListener
{
  final DirectoryAdapter adapter;
  
  RemoveItemListener(DirectoryAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final void onClick(View view)
  {
    this.adapter.items.remove(this.adapter.selectedItem);
    this.adapter.notifyDataSetChanged();
    this.adapter.handler.sendEmptyMessage(10);
    this.adapter.popupWindow.dismiss();
    ((NetdiskSendShareLinkActivity)this.adapter.context).updateCountText(this.adapter.items.size());
  }
}
