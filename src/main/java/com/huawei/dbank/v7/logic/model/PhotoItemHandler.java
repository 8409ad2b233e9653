/*
 * Receives PhotoItem load results: message 1021 carries a thumbnail bitmap, and 100860 asks the
 * owner's list view to redraw.
 */
package com.huawei.dbank.v7.logic.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class PhotoItemHandler extends Handler {
   final PhotoItem owner;

   PhotoItemHandler(PhotoItem owner) {
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch (message.what) {
      case 1021: {
         // Thumbnail loaded
         Bitmap bitmap = (Bitmap) message.obj;
         // Every non-null bitmap is stored through storePicture, even for rows that are no longer
         // visible.
         if (bitmap != null) {
            PhotoItem.storePicture(this.owner, bitmap);
            // Off-screen rows leave at this break, so cancelLoad below is not reached for them.
            if (this.owner.listView != null && (this.owner.position < this.owner.listView.getFirstVisiblePosition()
                  || this.owner.position > this.owner.listView.getLastVisiblePosition())) {
               break;
            }

            // AbsListView reuses row views, so the tag must still equal this path before the
            // bitmap is set.
            if (!this.owner.cancelled && this.owner.imageView != null
                  && this.owner.imageView.tag.equals(this.owner.path)) {
               this.owner.imageView.setImageBitmap(bitmap);
               // Only the first row also queues a refresh message through loadHandler.
               if (this.owner.position == 0) {
                  this.owner.loadHandler.sendMessage(this.owner.loadHandler.obtainMessage(100860, bitmap));
               }
            }

            this.owner.cancelLoad();
         }
         break;
      }
      case 100860:
         // Refresh the list
         if (this.owner.listView != null) {
            this.owner.listView.invalidateViews();
         }
         break;
      default:
         break;
      }
   }
}
