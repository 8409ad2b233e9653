/*
 * Gives a directory a lasting identifier string. writeDbankFile first asks readDbankFile for an
 * existing one. Only when that yields nothing does it build a new value from the directory path
 * plus 32 random hex digits and store it in a hidden dot-file inside the directory. readDbankFile
 * reads the first line of that file, and falls back to PathMatcher.getCachedValue when the file is
 * absent; a failed write puts the value into the DotDbankCache preferences, keyed by path.
 * findKeysForValue is a separate helper that collects map keys whose list holds a given task.
 */
package com.huawei.dbank.v7.logic.album.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AlbumFileCache {
   /**
    * Appends Integer.toHexString of 32 values from 0 to 15, so each of the 32 characters is one
    * lowercase hex digit, 0-9 or a-f. The result is also written to the debug log.
    */
   private static String generateRandomHex() {
      final StringBuffer buffer = new StringBuffer();
      final Random random = new Random();
      int remaining = 32;

      while(remaining > 0) {
         buffer.append(Integer.toHexString(random.nextInt(16)));
         --remaining;
      }

      Log.d("testlog", "产生随机数=" + buffer.toString());
      return buffer.toString();
   }

   /**
    * The app's own data directory with a trailing separator, "/data/data/<package>/" for the first
    * user; other users have theirs elsewhere, so it is taken from the application info.
    */
   public static String getAppDataPath(Context context) {
      return context.getApplicationInfo().dataDir + "/";
   }

   /**
    * Returns "" for a null or empty path and for a path that is not an existing directory. The
    * path is normalized to end in File.separator, so "/sdcard/pics" and "/sdcard/pics/" both look
    * in "/sdcard/pics/". If the dot-file exists, its first line is returned, or "" when opening or
    * reading throws. If the dot-file does not exist, the lookup goes to PathMatcher.getCachedValue
    * with the path as given and "" as the default.
    */
   public static String readDbankFile(String path) {
      String value = "";
      if(path == null || path.equals("")) {
         return value;
      } else {
         String dir;
         if(path.endsWith(File.separator)) {
            dir = path;
         } else {
            dir = (new StringBuilder(String.valueOf(path))).append(File.separator).toString();
         }

         File dirFile = new File(dir);
         if(dirFile.isDirectory() && dirFile.exists()) {
            // trim() only strips leading and trailing whitespace from the full file path, so a
            // directory name ending in spaces would not keep them.
            File dbankFile = new File((new StringBuilder(String.valueOf(dir))).append(".dbank").toString().trim());
            BufferedReader reader = null;
            if(dbankFile.exists()) {
               try {
                  reader = new BufferedReader(new InputStreamReader(new FileInputStream(dbankFile)), 8192);
                  value = reader.readLine();
               } catch (Exception e) {
                  e.printStackTrace();
                  value = "";
               } finally {
                  if(reader != null) {
                     try {
                        reader.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  }
               }
            } else {
               value = PathMatcher.getCachedValue(path, "");
            }
         }

         return value;
      }
   }

   /**
    * Treats every map value as a List and returns each key whose list contains the task by equals.
    * With no match the result is an empty list; a task found in several lists yields all their
    * keys, in the map's iteration order.
    */
   public static List findKeysForValue(TaskInfo task, HashMap map) {
      ArrayList keys = new ArrayList();

      for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
         if(((List)entry.getValue()).contains(task)) {
            keys.add(entry.getKey());
         }
      }

      return keys;
   }

   /**
    * Reuses any non-empty value readDbankFile finds and creates one only when that value is null
    * or empty. The new value is the normalized directory plus 32 hex digits, for example
    * "/sdcard/pics/" followed by the digits, and it becomes the whole content of the dot-file. An
    * existing empty file is overwritten. For a path that is not an existing directory, the empty
    * value from readDbankFile is returned as it is.
    */
   public static String writeDbankFile(String path) {
      String value = readDbankFile(path);
      if(value == null || value.equals("")) {
         if(path == null || path.equals("")) {
            return value;
         }

         String dir;
         if(path.endsWith(File.separator)) {
            dir = path;
         } else {
            dir = (new StringBuilder(String.valueOf(path))).append(File.separator).toString();
         }

         File dirFile = new File(dir);
         if(dirFile.isDirectory() && dirFile.exists()) {
            File dbankFile = new File((new StringBuilder(String.valueOf(dir))).append(".dbank").toString().trim());
            FileOutputStream output = null;

            try {
               // The value is built before any file call, so it is already set when the catch
               // branch below stores it in the preferences.
               value = (new StringBuilder(String.valueOf(dir))).append(generateRandomHex()).toString();
               dbankFile.createNewFile();
               output = new FileOutputStream(dbankFile);
               output.write(value.getBytes());
            } catch (IOException e) {
               e.printStackTrace();
               // the .dbank file could not be written, so the value is kept in the preferences instead
               if(path != null && value != null) {
                  Context context = DBankApplication.getInstance();
                  if(context != null) {
                     SharedPreferences preferences = context.getSharedPreferences("DotDbankCache", 0);
                     SharedPreferences.Editor editor = preferences.edit();
                     editor.putString(path, value);
                     editor.commit();
                  }
               }
            } finally {
               if(output != null) {
                  try {
                     output.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }
            }

            return value;
         } else {
            return value;
         }
      } else {
         return value;
      }
   }
}
