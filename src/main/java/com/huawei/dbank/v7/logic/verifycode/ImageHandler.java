/*
 * Shows the Bitmap carried in a message's obj on the ImageView set earlier. A message is ignored
 * when no view has been set or its obj is null.
 */
package com.huawei.dbank.v7.logic.verifycode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public final class ImageHandler extends Handler
{
  ImageView imageView = null;

  public final void setImageView(ImageView imageView)
  {
    this.imageView = imageView;
  }

  @Override
  public final void handleMessage(Message message)
  {
    Bitmap bitmap = (Bitmap)message.obj;
    if ((imageView != null) && (bitmap != null))
      imageView.setImageBitmap(bitmap);
  }
}
