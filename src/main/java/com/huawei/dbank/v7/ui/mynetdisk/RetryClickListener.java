package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

/**
 * adapter的点击监听器<br>
 * 重新下载
 */
final class RetryClickListener
  implements View.OnClickListener
{
  final PictureAdapter adapter;
  RetryClickListener(PictureAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  /**
   * Resets the last bound item's download state to 0, refreshes so it shows loading, then
   * refreshes the thumbnail at the activity's curPosition.
   */
  public final void onClick(View view)
  {
    adapter.currentItem.scaledState = 0;
    ((PictureAdapter)adapter.activity.gallery.getAdapter()).notifyDataSetChanged();
    new ThumbnailRefreshTask(adapter.activity).execute(new Integer[] { Integer.valueOf(adapter.activity.curPosition) });
  }
}
