/*
 * Models one file or folder entry from a remote listing, persists it through toContentValues and
 * loads its images. loadThumbnail looks for a bitmap in the session map, then in PhotoTempCache,
 * and only then sends a ThumbnailRequest. That request's PhotoItemHandler stores the result with
 * storePicture and shows it in imageView, and cancelLoad stops the request. loadScaledThumbnail
 * fetches a larger preview into thumbnail, tracked by scaledState, and saveThumbnailToFile writes
 * it as JPEG. Sorting follows the static sortMode and sortAscending shared by all instances, and
 * equality uses path alone.
 */
package com.huawei.dbank.v7.logic.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.AbsListView;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.PreviewRequest;
import com.huawei.dbank.v7.logic.request.ThumbnailRequest;
import com.huawei.dbank.v7.logic.storage.PhotoTempCache;
import com.huawei.dbank.v7.service.data.PictureColumns;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoItem implements Comparable {
   public String name;
   public String cachePath;
   public boolean isDirectory;
   public long size;
   public String createTime;
   public String modifyTime;
   public String md5;
   public String parentPath;
   public int dirCount;
   public int fileCount;
   public boolean infoLoaded;
   public int systemType;
   public int fileTypeCode;
   public String fileType;
   public int state = 0;
   public int progress;
   public boolean selected;
   /**
    * loadScaledThumbnail moves this from 0 to 1, then to 3 when it gets a bitmap or 4 when it gets
    * null.
    */
   public int scaledState = 0;
   public boolean photoSupported;
   Handler loadHandler;
   private PreviewRequest scaledRequest;
   Handler thumbHandler;
   public Bitmap thumbnail;
   boolean loading = false;
   /**
    * Set by cancelLoad and checked by PhotoItemHandler before it shows a bitmap.
    */
   boolean cancelled = false;
   int position;
   public int retryCount = 0;
   public String path;
   AbsListView listView;
   public boolean loadStarted = false;
   public boolean bitmapLoaded;
   public boolean loaded;
   public boolean cached;
   public int type;
   ThumbnailRequest request;
   PhotoView imageView;
   public static int sortMode = 1;
   public static boolean sortAscending = true;

   /**
    * Needs AppConfig.topActivity to be set. The bitmap is encoded as PNG, for which the quality of
    * 100 has no effect, and inserted with the path and md5 into PictureColumns.contentUri.
    */
   static void storePicture(PhotoItem item, Bitmap bitmap) {
      ContentResolver resolver = AppConfig.topActivity.getContentResolver();
      if (resolver != null) {
         ContentValues values = new ContentValues();
         values.put("pictureUrl", item.path);
         values.put("pictureMD5", item.md5);
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
         values.put("pictureData", stream.toByteArray());
         resolver.insert(PictureColumns.contentUri, values);
      }
   }

   public final ContentValues toContentValues() {
      ContentValues values = new ContentValues();
      values.put("fileName", this.name);
      // isDirectory is written as 0 for a folder and 1 for a file, while the other flags below use
      // 1 for true. Readers must decode it the same way.
      values.put("isDirectory", Integer.valueOf(this.isDirectory ? 0 : 1));
      values.put("filePath", this.path);
      values.put("fileSize", Long.valueOf(this.size));
      values.put("modifyTime", this.modifyTime);
      values.put("createTime", this.createTime);
      values.put("fileMD5", this.md5);
      values.put("fileParent", this.parentPath);
      values.put("filetype", this.fileType);
      values.put("isPhotoSupport", Integer.valueOf(this.photoSupported ? 1 : 0));
      values.put("dirCount", Integer.valueOf(this.dirCount));
      values.put("fileCount", Integer.valueOf(this.fileCount));
      values.put("isGettedInfo", Integer.valueOf(this.infoLoaded ? 1 : 0));
      values.put("systemType", Integer.valueOf(this.systemType));
      return values;
   }

   public final void loadThumbnail(int position, AbsListView listView) {
      this.position = position;
      this.listView = listView;
      // A path already in the session map needs no work, but position and listView are still
      // updated for the handler's visibility check.
      if (!DBankApplication.getInstance().getSessionData().containsKey(this.path)) {
         PhotoTempCache.getInstance();
         Bitmap bitmap = PhotoTempCache.getPictureByUrl(this.path);
         if (bitmap != null) {
            // A bitmap found in PhotoTempCache is copied into the session map, so the next call
            // returns before the cache lookup.
            DBankApplication.getInstance().getSessionData().put(this.path, bitmap);
            this.bitmapLoaded = true;
         } else {
            this.loadHandler = new PhotoItemHandler(this);
            this.request = new ThumbnailRequest(this.loadHandler, "https://api.filecloud.example/rest.php");
            // Builds a one-element JSON array, escaping backslashes before quotes so the
            // backslashes added for quotes are not doubled. For example, the path a"b\c becomes
            // ["a\"b\\c"].
            String paths = "[\"" + this.path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]";
            // Requests a square thumbnail with both sides set to listItemHeight. bitmapLoaded is
            // set before the response arrives, marking the load as started.
            this.request.load(AppConfig.listItemHeight, AppConfig.listItemHeight, paths);
            this.bitmapLoaded = true;
         }
      }
   }

   public final void setImageView(PhotoView imageView) {
      this.imageView = imageView;
   }

   public final void cancelLoad() {
      this.cancelled = true;
      if (this.request != null) {
         this.request.cancel();
         this.request = null;
      }
   }

   /**
    * Precondition: setImageView must have been called, because a cached bitmap is set on imageView
    * directly. Nothing happens when the cache has no entry.
    */
   public final void showCachedThumbnail(int position, AbsListView listView) {
      this.position = position;
      this.listView = listView;
      PhotoTempCache.getInstance();
      Bitmap bitmap = PhotoTempCache.getPictureByUrl(this.path);
      if (bitmap != null) {
         this.imageView.setImageBitmap(bitmap);
      }
   }

   /**
    * Has an effect only while loadScaledThumbnail is between creating scaledRequest and clearing
    * it.
    */
   public final void cancelRequest() {
      if (this.scaledRequest != null) {
         this.scaledRequest.cancel();
      }
   }

   @Override
   public int compareTo(Object other) {
      int order = 0;
      int result = 1;
      PhotoItem item = (PhotoItem) other;
      // Follows the same rules as FileItem.compareTo, using fileTypeCode and modifyTime. Folders
      // come first, and a file compared against a folder returns 1.
      if (item.isDirectory) {
         if (item.fileTypeCode != -1 && this.isDirectory) {
            String ownName = this.name.toLowerCase();
            String otherName = item.name.toLowerCase();
            if (sortMode == 1) {
               order = ownName.compareTo(otherName);
            } else if (sortMode == 3) {
               order = this.modifyTime.compareTo(item.modifyTime);
            }

            result = !sortAscending ? order * -1 : order;
         }
      } else if (this.isDirectory) {
         // Directories come before files
         result = -1;
      } else {
         if (sortMode == 0) {
            if (this.fileTypeCode != item.fileTypeCode) {
               if (this.fileTypeCode > item.fileTypeCode) {
                  order = 1;
               } else {
                  order = -1;
               }
            }
         } else if (sortMode == 1) {
            order = this.name.toLowerCase().compareTo(item.name.toLowerCase());
         } else if (sortMode == 2) {
            if (this.size != item.size) {
               if (this.size > item.size) {
                  order = 1;
               } else {
                  order = -1;
               }
            }
         } else {
            order = this.modifyTime.compareTo(item.modifyTime);
         }

         result = !sortAscending ? order * -1 : order;
      }

      return result;
   }

   public final void loadScaledThumbnail() {
      // Runs only from state 0, so after a success (3) or failure (4) another call does nothing
      // until scaledState is reset.
      if (this.scaledState == 0) {
         this.scaledRequest = new PreviewRequest(this.thumbHandler, "https://api.filecloud.example/rest.php");
         String paths = "[\"" + this.path.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]";
         this.scaledState = 1;
         // Asks for 80% of the screen, truncated: a 1080 x 1920 screen requests 864 x 1536.
         this.scaledRequest.load((int) (AppConfig.screenWidth * 0.8), (int) (AppConfig.screenHeight * 0.8), paths);
         // The bitmap is read as soon as load returns, and a null bitmap counts as failure.
         this.thumbnail = this.scaledRequest.getBitmap();
         this.scaledRequest = null;
         if (this.thumbnail != null) {
            this.scaledState = 3;
         } else {
            this.scaledState = 4;
         }
      }
   }

   public final void saveThumbnailToFile() {
      if (AppConfig.shouldShowTips && !"/sdcard/DBank/temp/".equals("")) {
         AppUtil.ensureDirectories();
         // A missing or empty cachePath defaults to the md5 plus the resolution suffix inside
         // /sdcard/DBank/temp/. An existing cachePath is reused.
         if (this.cachePath == null || this.cachePath.equals("")) {
            this.cachePath = "/sdcard/DBank/temp/" + this.md5 + AppConfig.screenResolutionSuffix;
         }

         FileOutputStream stream = null;
         try {
            stream = new FileOutputStream(this.cachePath);
            // Writes JPEG at quality 70. A null thumbnail throws NullPointerException here, which
            // the last catch prints.
            this.thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            stream.flush();
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // The stream is closed on every path, and a close failure is only printed.
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   @Override
   public boolean equals(Object other) {
      boolean same = true;
      if (this != other) {
         if (other == null) {
            same = false;
         } else if (this.getClass() != other.getClass()) {
            same = false;
         } else {
            PhotoItem item = (PhotoItem) other;
            if (this.path == null) {
               if (item.path != null) {
                  same = false;
               }
            } else if (!this.path.equals(item.path)) {
               same = false;
            }
         }
      }

      return same;
   }

   @Override
   public int hashCode() {
      int hash;
      if (this.path == null) {
         hash = 0;
      } else {
         hash = this.path.hashCode();
      }

      // Matches equals by hashing path alone, and a null path hashes to 31.
      return hash + 31;
   }
}
