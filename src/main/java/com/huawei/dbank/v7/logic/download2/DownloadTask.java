/*
 * Fetches one URL with an Apache HTTP GET and streams the body into the target path plus ".tmp",
 * which is renamed to the target once the byte count reaches the content length. start must run
 * first, since it sets request, inputStream and contentLength for saveToFile. abort closes the
 * request and stream from outside the copy loop. The callback hears onStart before the request,
 * onProgress at most every 300 ms, and onFailed and/or onFinish as the transfer ends.
 */
package com.huawei.dbank.v7.logic.download2;

import android.util.Log;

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

public final class DownloadTask {
   HttpGet request;
   HttpResponse response;
   InputStream inputStream;
   /**
    * Read from the response entity; -1 when the server sends no length, which saveToFile rejects.
    */
   long contentLength;
   long downloadedBytes;
   private final String tag = "DOWNLOADLOGIC";
   boolean finished = false;
   boolean paused = false;
   String targetPath;
   String url;
   boolean downloading = false;

   public DownloadTask(String targetPath, String url) {
      this.targetPath = targetPath;
      this.url = url;
   }

   /**
    * Copies the stream in 8 KiB reads while counting bytes. End of stream, or passing totalLength,
    * ends the loop. The temp file is renamed only when position has reached totalLength. A
    * totalLength of zero or less, including the -1 of an unknown length, throws before any file is
    * opened.
    */
   private boolean saveToFile(File tempFile, long totalLength, DownloadCallback callback) throws IOException, InterruptedException {
      this.finished = false;
      this.paused = false;
      this.downloadedBytes = 0L;
      if(0L >= totalLength) {
         throw new IOException("startPosition >= endPosition when download " + tempFile.getName());
      }

      byte[] buffer = new byte[8192];
      long position = 0L;
      RandomAccessFile output = null;
      try {
         try {
            output = new RandomAccessFile(tempFile, "rw");
            output.seek(0L);
            BufferedInputStream input = new BufferedInputStream(this.inputStream);
            long lastTime = System.currentTimeMillis();
            position = 0L;

            while(!this.finished) {
               if(this.paused) {
                  Thread.sleep(300L);
                  continue;
               }

               if(position > totalLength) {
                  continue;
               }

               int read = input.read(buffer, 0, 8192);
               if(read == -1) {
                  this.finished = true;
                  if(position >= totalLength) {
                     tempFile.renameTo(new File(this.targetPath));
                  }
                  this.downloading = false;
                  callback.onFailed();
                  break;
               }

               output.write(buffer, 0, read);
               position += (long)read;
               // When a read passes the length, only the bytes up to totalLength are counted. For
               // example, with total 10000 and position 8192, a read of 8192 gives position 16384,
               // so 8192 - (16384 - 10000) = 1808 is added, for 10000.
               if(position > totalLength) {
                  this.downloadedBytes = (long)read - (position - totalLength) + this.downloadedBytes;
                  this.finished = true;
                  tempFile.renameTo(new File(this.targetPath));
                  this.downloading = false;
                  callback.onFailed();
               } else {
                  this.downloadedBytes = (long)read + this.downloadedBytes;
               }

               long now = System.currentTimeMillis();
               // Progress is sent at most once per 300 ms, with contentLength as the total.
               if(now - lastTime >= 300L) {
                  callback.onProgress(0L + this.downloadedBytes, this.contentLength);
                  lastTime = now;
               }
            }

            input.close();
            output.close();
            this.inputStream.close();
         } catch (FileNotFoundException e) {
            Log.e("DOWNLOADLOGIC", e.getMessage());
            e.printStackTrace();
            tempFile.delete();
            this.downloading = false;
            callback.onFinish();
         } catch (IOException e) {
            tempFile.delete();
            this.downloading = false;
            callback.onFinish();
            throw new IOException(e);
         }
      } finally {
         if(output != null) {
            output.close();
         }
         if(this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
         }
      }

      // the stream was closed before all bytes arrived
      if(this.finished && position < totalLength) {
         this.finished = false;
         tempFile.delete();
         this.downloading = false;
         callback.onFinish();
         this.abort();
      }

      return this.finished;
   }

   /**
    * Errors while aborting are only logged, and both fields are cleared in every case, so a later
    * call does nothing.
    */
   public final void abort() {
      try {
         if(this.request != null) {
            this.request.abort();
         }

         if(this.inputStream != null) {
            this.inputStream.close();
         }
      } catch (Exception e) {
         Log.e("DOWNLOADLOGIC", "finalClost : " + e.getMessage());
      } finally {
         this.request = null;
         this.inputStream = null;
      }

   }

   /**
    * Synchronized, so two start calls on one task run one after another. An existing target file
    * is deleted once the response has arrived, before the temp file is written. Protocol and I/O
    * failures during the request clear downloading, call onFinish and return false instead of
    * throwing.
    */
   public final synchronized boolean start(DownloadCallback callback) throws IOException, InterruptedException {
      try {
         this.request = new HttpGet(this.url);
         HttpClient client = new DefaultHttpClient();
         this.downloading = true;
         callback.onStart();
         this.response = client.execute(this.request);
         this.inputStream = this.response.getEntity().getContent();
         this.contentLength = this.response.getEntity().getContentLength();
         File target = new File(this.targetPath);
         if(target.exists()) {
            target.delete();
         }
      } catch (ClientProtocolException e) {
         Log.e("DOWNLOADLOGIC", e.getMessage());
         this.downloading = false;
         callback.onFinish();
         return false;
      } catch (IOException e) {
         e.printStackTrace();
         this.downloading = false;
         callback.onFinish();
         return false;
      }

      String tempPath = (new StringBuilder(String.valueOf(this.targetPath))).append(".tmp").toString();
      return this.saveToFile(new File(tempPath), this.contentLength, callback);
   }
}
