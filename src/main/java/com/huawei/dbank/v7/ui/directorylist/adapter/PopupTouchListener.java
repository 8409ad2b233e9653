/*
 * Touch interceptor for the row popup. It consumes only outside touches, which dismiss the popup,
 * and returns false for every other event, so the popup's normal touch handling still runs.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener
  implements View.OnTouchListener
{
  final DirectoryAdapter adapter;
  
  PopupTouchListener(DirectoryAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    // ACTION_OUTSIDE closes the popup
    if (event.getAction() == 4)
    {
      this.adapter.popupWindow.dismiss();
      handled = true;
    }
    return handled;
  }
}
