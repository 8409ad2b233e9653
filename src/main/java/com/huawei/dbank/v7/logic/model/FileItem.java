/*
 * Represents one local file or directory for a list view, with its name, path, type code, size,
 * parent, and formatted size and modified time. Both constructors read the file and call loadInfo,
 * which fills sizeText and modifiedText once. compareTo puts directories first and orders the rest
 * by the static sortMode and sortAscending, which every instance shares. The handler field passes
 * loaded bitmaps to FileItemHandler, which shows one only if thumbView is still tagged with this
 * path.
 */
package com.huawei.dbank.v7.logic.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.File;

public final class FileItem implements Comparable {
   public boolean isDirectory = false;
   public boolean checked = false;
   public String name = null;
   public long size;
   Drawable icon = null;
   public String sizeText = null;
   public int type;
   public String path = null;
   public String modifiedText = null;
   /**
    * For files, 0 sorts by type code, 1 by name, 2 by size and any other value by modifiedText.
    * Directories are ordered only under 1 or 3.
    */
   public static int sortMode = 1;
   public static boolean sortAscending = true;
   public String parentPath;
   boolean iconLoaded = false;

   Handler handler = new FileItemHandler(this);
   PhotoView thumbView;

   public FileItem(String path) {
      String extension = null;
      File file = new File(path);
      this.name = file.getName();
      this.sizeText = AppUtil.formatSize(file.length());
      this.size = file.length();
      int dotIndex = this.name.lastIndexOf('.');
      if (dotIndex != -1) {
         extension = this.name.substring(dotIndex + 1).toLowerCase();
      }

      // A null extension, from a name without a dot, is passed to getFileTypeCode as is.
      // Directories are then forced to type 1.
      this.type = AppUtil.getFileTypeCode(extension);
      this.path = path;
      this.isDirectory = file.isDirectory();
      this.parentPath = file.getParent();
      if (this.isDirectory) {
         this.type = 1;
      }

      this.loadInfo();
   }

   public FileItem(String name, String path, int type, boolean isDirectory) {
      this.name = name;
      this.sizeText = null;
      this.type = type;
      this.path = path;
      this.isDirectory = isDirectory;
      File file = new File(path);
      this.size = file.length();
      this.parentPath = file.getParent();
      this.loadInfo();
   }

   /**
    * The body runs only while modifiedText is null, so sizeText and the time are computed once per
    * item.
    */
   private String loadInfo() {
      if (this.modifiedText == null) {
         File file = new File(this.path);
         this.sizeText = AppUtil.formatSize(file.length());
         Activity activity = AppConfig.topActivity;
         FileDataManager.getInstance();
         this.modifiedText = FileDataManager.formatTime(file.lastModified());
      }

      return this.modifiedText;
   }

   @Override
   public final int compareTo(Object other) {
      int order = 0;
      int result = 1;
      FileItem item = (FileItem) other;
      // When the other item is a directory and this one is a file, result stays 1, which places
      // files after directories.
      if (item.isDirectory) {
         if (item.type != -1 && this.isDirectory) {
            String ownName = this.name.toLowerCase();
            String otherName = item.name.toLowerCase();
            if (sortMode == 1) {
               order = ownName.compareTo(otherName);
            } else if (sortMode == 3) {
               order = this.modifiedText.compareTo(item.modifiedText);
            }

            result = !sortAscending ? order * -1 : order;
         }
      } else if (this.isDirectory) {
         // Directories come before files
         result = -1;
      } else {
         if (sortMode == 0) {
            if (this.type != item.type) {
               if (this.type > item.type) {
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
            // Time order compares the formatted strings lexically, so it follows the text layout
            // that formatTime produces.
            order = this.modifiedText.compareTo(item.modifiedText);
         }

         // Descending order negates the result, so a name order of -3 becomes 3.
         result = !sortAscending ? order * -1 : order;
      }

      return result;
   }
}
