/*
 * Click handler that retries a failed picture download for the gallery's current position.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

import com.huawei.dbank.v7.logic.model.PhotoItem;

/**
 * 大图下载失败后重新下载
 */
final class RetryDownloadListener
  implements View.OnClickListener
{
  final SinglePictureViewActivity activity;
  RetryDownloadListener(SinglePictureViewActivity activity)
  {
	  this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    ((PhotoItem)this.activity.fileList5.get(this.activity.curPosition)).scaledState = 0;
    // Rebinding after the state reset to 0 swaps the error layout for loading before the thumbnail
    // task for curPosition starts.
    this.activity.galleryAdapter.notifyDataSetChanged();
    ThumbnailRefreshTask thumbnailRefreshTask = new ThumbnailRefreshTask(this.activity);
    Integer[] positions = new Integer[1];
    positions[0] = this.activity.curPosition;
    thumbnailRefreshTask.execute(positions);
  }
}
