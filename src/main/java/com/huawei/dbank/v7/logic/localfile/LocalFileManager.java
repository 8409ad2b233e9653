/*
 * Holds a lazily created singleton with UI selection flags and a process holder. It also offers a
 * static helper that fills a list with FileItem entries for a directory. listFiles2 clears the
 * list, reads the directory or, at the storage roots, the mounted volumes, and skips hidden files.
 * It then classifies each entry by extension and sorts the list by name by setting the shared
 * FileItem.sortMode.
 */
package com.huawei.dbank.v7.logic.localfile;

import android.os.Environment;

import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.ui.localfile.RuntimeHolder;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class LocalFileManager {
   private static LocalFileManager localFileMgr;
   public RuntimeHolder executor = null;
   private boolean initialized = false;
   public boolean selectionMode = false;
   public boolean multiSelect = false;
   public boolean showFiles = true;
   public Process scanProcess = null;
   private final int actionCode = 26;
   private final int actionCodeAlt = 27;
   private Process shellProcess = null;

   private LocalFileManager() {
      this.executor = new RuntimeHolder(Runtime.getRuntime());
      this.executor = new RuntimeHolder(Runtime.getRuntime());
   }

   /**
    * Creates the instance on the first call and returns that same instance afterwards.
    */
   public static LocalFileManager getInstance() {
      if (localFileMgr == null) {
         localFileMgr = new LocalFileManager();
      }

      return localFileMgr;
   }

   /**
    * Leaves items empty when listFiles returns null or an empty array, as it does for a missing,
    * unreadable or empty directory.
    */
   public static void listFiles2(String dirPath, List items) {
      items.clear();
      File[] files;
      if (!dirPath.equals("/mnt") && !dirPath.equals("/storage")) {
         files = new File(dirPath).listFiles();
      } else {
         // At the storage root, list the mounted volumes instead
         try {
            List volumePaths = StorageVolumes.getStoragePaths();
            // With fewer than two volumes, the contents of the primary external storage directory
            // are listed instead of volume roots. Any exception from the volume lookup falls back
            // the same way.
            if (volumePaths.size() < 2) {
               String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
               files = new File(externalPath).listFiles();
            } else {
               files = new File[volumePaths.size()];

               for (int index = 0; index < volumePaths.size(); ++index) {
                  files[index] = new File((String) volumePaths.get(index));
               }
            }
         } catch (Exception e) {
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            files = new File(externalPath).listFiles();
         }
      }

      if (files != null && files.length != 0) {
         for (int index = 0; index < files.length; ++index) {
            String name = files[index].getName();
            if (!files[index].isHidden()) {
               String extension;
               // The extension is the lowercased text after the last dot: "Photo.JPG" gives "jpg"
               // and "a.tar.gz" gives "gz". A name without a dot passes null.
               int dotIndex = name.lastIndexOf('.');
               if (dotIndex == -1) {
                  extension = null;
               } else {
                  extension = name.substring(dotIndex + 1).toLowerCase();
               }

               items.add(new FileItem(name, files[index].getAbsolutePath(),
                     files[index].isDirectory() ? 1 : AppUtil.getFileTypeCode(extension), files[index].isDirectory()));
            }
         }

         // sortMode is static, so this also sets name order for every later FileItem sort.
         FileItem.sortMode = 1;
         Collections.sort(items);
      }
   }
}
