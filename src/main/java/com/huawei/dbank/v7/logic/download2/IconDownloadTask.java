/*
 * Fetches one app's icon over HTTP and saves it as that app's logo when the app has none yet. run
 * reloads the app list, finds the ImageEntry whose key equals iconIndex, and calls connect only if
 * that entry has no thumbnail. connect opens the request, deletes any old icon.png and passes the
 * body to downloadTo, which writes icon.png.tmp and renames it to icon.png once the expected
 * length has arrived. run then decodes icon.png, stores the bitmap through AppDao.updateLogo and
 * deletes the file. Every instance uses the same icon.png path under AppConfig.downloadDirectory.
 */
package com.huawei.dbank.v7.logic.download2;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class IconDownloadTask implements Runnable {
   private final String logTag = "taskIconDownTask";
   private final String iconPath;
   HttpGet request;
   HttpResponse response;
   boolean finished;
   boolean failed;
   boolean downloading;
   InputStream inputStream;
   long contentLength;
   private int iconIndex;
   private String url;
   long downloadedBytes;

   public IconDownloadTask(int iconIndex, String url) {
      this.iconPath = String.valueOf(AppConfig.downloadDirectory) + File.separator + "icon.png";
      this.finished = false;
      this.failed = false;
      this.downloading = false;
      this.iconIndex = iconIndex;
      this.url = url;
   }

   /**
    * Returns false when executing the request or opening its body fails. downloadTo is called
    * outside the try, so an IOException it throws, including the one for a non-positive length,
    * passes to the caller.
    */
   private synchronized boolean connect() throws IOException {
      try {
         this.request = new HttpGet(this.url);
         HttpClient client = new DefaultHttpClient();
         this.downloading = true;
         this.response = client.execute(this.request);
         this.inputStream = this.response.getEntity().getContent();
         this.contentLength = this.response.getEntity().getContentLength();
         File iconFile = new File(this.iconPath);
         if (iconFile.exists()) {
            iconFile.delete();
         }
      } catch (ClientProtocolException e) {
         Log.e("taskIconDownTask", e.getMessage());
         this.downloading = false;
         return false;
      } catch (IOException e) {
         e.printStackTrace();
         this.downloading = false;
         return false;
      }

      // Writing under a temporary name means icon.png exists only after a complete body, which is
      // what run checks for.
      return this.downloadTo(new File(this.iconPath + ".tmp"), this.contentLength);
   }

   /**
    * Copies inputStream into file in 8192-byte chunks from offset 0. Reaching end of stream with
    * length bytes, or passing length, renames the file to iconPath. Returns finished.
    */
   private boolean downloadTo(File file, long length) throws IOException {
      this.finished = false;
      this.failed = false;
      this.downloadedBytes = 0L;
      // HttpEntity reports an unknown length as a negative number, so a length of 0 or below
      // cannot be checked against and the download is refused.
      if (0L >= length) {
         throw new IOException("startPosition >= endPosition when download " + file.getName());
      }

      byte[] buffer = new byte[8192];
      long total = 0L;
      RandomAccessFile output = null;
      try {
         output = new RandomAccessFile(file, "rw");
         output.seek(0L);
         BufferedInputStream stream = new BufferedInputStream(this.inputStream);
         total = 0L;
         while (!this.finished) {
            if (total > length) {
               continue;
            }

            int read = stream.read(buffer, 0, 8192);
            // At end of stream the file is renamed only when at least length bytes arrived. For
            // example, with a length of 10000, reads of 8192 and then 1808 bytes reach 10000
            // before the -1, so the file is renamed.
            if (read == -1) {
               this.finished = true;
               // A short body stays in the temp file, which the check below deletes.
               if (total >= length) {
                  file.renameTo(new File(this.iconPath));
               }
               this.downloading = false;
               break;
            }

            output.write(buffer, 0, read);
            total += (long) read;
            // Example: with a length of 10000, two full 8192-byte reads give a total of 16384. The
            // second read adds 8192 - 6384 = 1808, so downloadedBytes stops at 10000, while the
            // file keeps all 16384 bytes.
            if (total > length) {
               // Count only the bytes up to the expected length
               this.downloadedBytes += read - (total - length);
               this.finished = true;
               file.renameTo(new File(this.iconPath));
               this.downloading = false;
               continue;
            }

            this.downloadedBytes += (long) read;
         }

         stream.close();
         output.close();
         this.inputStream.close();
      } catch (FileNotFoundException e) {
         Log.e("taskIconDownTask", e.getMessage());
         e.printStackTrace();
         file.delete();
         this.downloading = false;
      } catch (IOException e) {
         file.delete();
         this.downloading = false;
         throw new IOException(e);
      } finally {
         if (output != null) {
            output.close();
         }
      }

      // The stream ended before the expected length: discard the partial file
      if (this.finished && total < length) {
         this.finished = false;
         file.delete();
         this.downloading = false;
         try {
            if (this.request != null) {
               this.request.abort();
               this.request = null;
            }

            if (this.inputStream != null) {
               this.inputStream.close();
               this.inputStream = null;
            }
         } catch (IOException e) {
            Log.e("taskIconDownTask", e.getMessage());
         }
      }

      return this.finished;
   }

   @Override
   public final void run() {
      try {
         AppConfig.selectedItems = AppDao.getInstance().getAllApps();
         // ImageEntry equality compares only key, so a probe holding just iconIndex finds the
         // stored entry.
         ImageEntry key = new ImageEntry();
         key.setKey(this.iconIndex);
         if (AppConfig.selectedItems.indexOf(key) != -1) {
            ImageEntry entry = (ImageEntry) AppConfig.selectedItems.get(AppConfig.selectedItems.indexOf(key));
            // Entries that already have a thumbnail skip the network entirely, and a false result
            // from connect leaves the entry unchanged.
            if (entry.getThumbnail() == null && this.connect()) {
               File iconFile = new File(this.iconPath);
               // connect deleted any earlier icon.png, so the file exists here only if downloadTo
               // renamed a complete download.
               if (iconFile.exists()) {
                  entry.setThumbnail(BitmapFactory.decodeFile(this.iconPath));
                  AppDao.getInstance().updateLogo(entry);
                  iconFile.delete();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
