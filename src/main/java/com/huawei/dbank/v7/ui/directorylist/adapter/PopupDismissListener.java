/*
 * Runs whenever the row popup closes, by an outside touch or after a removal, and puts the active
 * row button back to its normal image; the null check covers a dismissal before any button was
 * recorded.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.widget.PopupWindow;

final class PopupDismissListener
  implements PopupWindow.OnDismissListener
{
  final DirectoryAdapter adapter;
  
  PopupDismissListener(DirectoryAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final void onDismiss()
  {
    if (this.adapter.activeButton != null) {
      this.adapter.activeButton.setImageResource(2130837689);
    }
  }
}
