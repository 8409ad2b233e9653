/*
 * Timer task that logs the gallery's double-tap flag and posts message 100 to the gallery's
 * handler, so the check completes there instead of on the timer thread.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.util.Log;

import java.util.TimerTask;

/**
 * 判断是否双击
 */
final class DoubleTapCheckTask extends TimerTask
{
  final SinglePicGallery gallery;
  DoubleTapCheckTask(SinglePicGallery singlePicGallery)
  {
	  gallery = singlePicGallery;
  }
  
  public final void run()
  {
    Log.v("测试双击", "是不是双击：" + gallery.doubleTapFlag);
    gallery.handler.sendEmptyMessage(100);
  }
}
