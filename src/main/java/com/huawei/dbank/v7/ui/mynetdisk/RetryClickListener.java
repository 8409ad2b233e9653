package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

import com.huawei.dbank.v7.logic.model.PhotoItem;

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
   * Resets the download state of the item at the activity's curPosition to 0, refreshes so it
   * shows loading, then refreshes its thumbnail.
   */
  public final void onClick(View view)
  {
    ((PhotoItem)adapter.activity.fileList5.get(adapter.activity.curPosition)).scaledState = 0;
    ((PictureAdapter)adapter.activity.gallery.getAdapter()).notifyDataSetChanged();
    new ThumbnailRefreshTask(adapter.activity).execute(new Integer[] { Integer.valueOf(adapter.activity.curPosition) });
  }
}
