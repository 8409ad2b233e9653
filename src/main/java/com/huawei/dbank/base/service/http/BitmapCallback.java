/*
 * Single-method callback through which a Bitmap is handed to its receiver.
 */
package com.huawei.dbank.base.service.http;

import android.graphics.Bitmap;

public abstract interface BitmapCallback
{
  public abstract void onBitmap(Bitmap paramBitmap);
}
