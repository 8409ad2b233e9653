package com.huawei.dbank.v7.logic.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Applies a loaded bitmap (what == 1, obj a Bitmap) to its FileItem's thumbView on this handler's
 * thread.
 */
final class FileItemHandler extends Handler {
   final FileItem owner;

   FileItemHandler(FileItem owner) {
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      // Show the loaded bitmap only if the view still displays this item
      if (message.what == 1 && this.owner.iconLoaded && this.owner.thumbView.tag.equals(this.owner.path)) {
         this.owner.thumbView.setImageBitmap((Bitmap) message.obj);
      }
   }
}
