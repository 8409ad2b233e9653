/*
 * Click handler for a row's more button, built on each bind with that row's PhotoItem. On click it
 * records the button and the item on the adapter, and scrolls the list when the button sits low on
 * screen. It then switches the button to its pressed image and opens the adapter's popup. The
 * recorded item is what the popup's remove action deletes.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.mynetdisk.NetdiskSendShareLinkActivity;
import com.huawei.dbank.v7.util.AppUtil;

final class ItemButtonClickListener
  implements View.OnClickListener
{
  final DirectoryAdapter adapter;
  private PhotoItem item;
  
  ItemButtonClickListener(DirectoryAdapter adapter, PhotoItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case 2131165593: 
      this.adapter.activeButton = ((ImageView)view);
      this.adapter.selectedItem = this.item;
      
      // location[1] is the button's top edge in screen pixels; it is compared with 387 dp
      // converted to pixels, so the threshold scales with screen density.
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      // scroll the list up when the button is too low for the popup
      if (location[1] > AppUtil.dpToPx(387.0F)) {
        ((NetdiskSendShareLinkActivity)this.adapter.context).scrollListBy(AppUtil.dpToPx(48.0F));
      }
      this.adapter.activeButton.setImageResource(2130837690);
      
      this.adapter.showPopup(view);
    }
  }
}
