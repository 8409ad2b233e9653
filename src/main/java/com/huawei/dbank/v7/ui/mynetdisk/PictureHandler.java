/*
 * Handler that, on message 100, reloads the picture at the gallery's selected position; other
 * messages only reach the base Handler.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.logic.model.PhotoItem;

/**
 * 收到消息100时加载当前选中的图片
 */
 final class PictureHandler extends Handler
 {
   final SinglePictureViewActivity activity;
   PictureHandler(SinglePictureViewActivity activity)
   {
     this.activity = activity;
   }
   
   public final void handleMessage(Message message)
   {
     super.handleMessage(message);
     if (message.what == 100)
     {
       // The path is read from fileList5 at the gallery's current selection, so that index must be
       // valid in the list.
       SinglePictureViewActivity.refreshSelectedPicture(this.activity, ((PhotoItem)this.activity.fileList5.get(this.activity.gallery.getSelectedItemPosition())).path);
     }
   }
 }
