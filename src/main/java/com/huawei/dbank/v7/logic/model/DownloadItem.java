/*
 * Describes one download as public fields, with accessors for its Handler and BaseTransfer.
 * toContentValues maps the persisted subset to database column names. Equality and hashing use
 * only fileMd5 and filePath, so two items for the same file compare equal whatever their progress
 * or status.
 */
package com.huawei.dbank.v7.logic.model;

import android.content.ContentValues;
import android.os.Handler;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.v7.logic.request.BaseRequest;

public final class DownloadItem extends BaseItem {
   public String saveName;
   public String downloadUrl;
   public String itemName;
   public String filePath;
   public String saveDir;
   public int progress;
   public String downloadTime;
   public long totalSize;
   public long downloadedBytes;
   public int status;
   public int retries;
   public BaseRequest request;
   public String fromWhere = "";
   public String fileMd5 = "";
   public boolean verified = false;
   protected BaseTransfer transfer = null;
   public Object lock;
   private Handler handler;
   public long lastUpdate;

   public DownloadItem() {
      this.lock = new Object();
   }

   public final BaseTransfer getTransfer() {
      return this.transfer;
   }

   public final void setHandler(Handler handler) {
      this.handler = handler;
   }

   public final void setTransfer(BaseTransfer transfer) {
      this.transfer = transfer;
   }

   public final Handler getHandler() {
      return this.handler;
   }

   /**
    * progress, downloadedBytes, retries, request, handler, transfer and lastUpdate are not
    * written. totalSize goes to itemSize and saveDir goes to savePath.
    */
   public final ContentValues toContentValues() {
      ContentValues values = new ContentValues();
      values.put("itemName", this.itemName);
      values.put("itemSize", Long.valueOf(this.totalSize));
      values.put("filePath", this.filePath);
      values.put("savePath", this.saveDir);
      values.put("saveName", this.saveName);
      values.put("itemStatus", Integer.valueOf(this.status));
      // A null in any of these four string columns is stored as an empty string.
      values.put("downloadURL", this.downloadUrl == null ? "" : this.downloadUrl);
      values.put("downloadTime", this.downloadTime == null ? "" : this.downloadTime);
      values.put("fromWhere", this.fromWhere == null ? "" : this.fromWhere);
      values.put("fileMD5", this.fileMd5 == null ? "" : this.fileMd5);
      // The verified flag goes into the generic data1 column as "1" or "0".
      values.put("data1", this.verified ? "1" : "0");
      return values;
   }

   @Override
   public final boolean equals(Object other) {
      boolean same = true;
      if (this != other) {
         if (other == null) {
            same = false;
         } else if (this.getClass() != other.getClass()) {
            same = false;
         } else {
            DownloadItem item = (DownloadItem) other;
            // A null fileMd5 matches only another null, and a mismatch returns at once without
            // checking filePath.
            if (this.fileMd5 == null) {
               if (item.fileMd5 != null) {
                  return false;
               }
            } else if (!this.fileMd5.equals(item.fileMd5)) {
               return false;
            }

            if (this.filePath == null) {
               if (item.filePath != null) {
                  same = false;
               }
            } else if (!this.filePath.equals(item.filePath)) {
               same = false;
            }
         }
      }

      return same;
   }

   @Override
   public final int hashCode() {
      int hash;
      if (this.fileMd5 == null) {
         hash = 0;
      } else {
         hash = this.fileMd5.hashCode();
      }

      hash += 31;
      return hash * 31 + (this.filePath != null ? this.filePath.hashCode() : 0);
   }
}
