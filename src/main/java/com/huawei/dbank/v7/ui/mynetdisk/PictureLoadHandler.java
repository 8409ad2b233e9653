/*
 * Receives picture load results, caches successful bitmaps in the activity's pictureCache and
 * refreshes the gallery so PictureAdapter rebinds its pages.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Message;
import android.util.Log;

import com.huawei.dbank.v7.logic.model.BitmapEntry;
import com.huawei.dbank.v7.ui.ErrorHandler;

/**
 * 图片加载Handler
 */
 final class PictureLoadHandler extends ErrorHandler
 {
   final SinglePictureViewActivity activity;

   PictureLoadHandler(SinglePictureViewActivity activity)
   {
     this.activity = activity;
   }

   protected final void onReset()
   {
     // After the base reset, also closes the loading dialog if one exists.
     super.onReset();
     if (this.activity.loadingDialog != null)
       this.activity.loadingDialog.dismiss();
   }

   public final void handleMessage(Message message)
   {
     super.handleMessage(message);
     String path;
     BitmapEntry entry;
     switch (message.what)
     {
     // Every what other than 1041 is a failure whose obj must be a String path or null; a path
     // triggers a rebind, so the page shows loading or error according to its scaledState.
     default:
       path = (String)message.obj;
       if (path != null)
       {
         Log.v("jiyun", "filePath:" + path + "fail!");
         this.activity.galleryAdapter.notifyDataSetChanged();
       }
       break;
     // Success: the bitmap is stored under entry.label, which getView matches against item paths.
     case 1041:
       entry = (BitmapEntry)message.obj;
       if (entry != null) {
    	   Log.v("jiyun", "filePath:" + entry.label + "success!");
    	   this.activity.pictureCache.put(entry.label, entry.bitmap);
    	   this.activity.galleryAdapter.notifyDataSetChanged();
       }
       break;
     }
   }
 }
