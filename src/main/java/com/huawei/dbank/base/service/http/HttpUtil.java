/*
 * Static helpers for the HTTP layer. They split a path into cumulative prefixes, format a
 * timestamp in GMT, compute an uppercase signature from name/value pairs, and write a
 * multipart/form-data body to a temporary file. buildMultipartBody writes the plain fields first,
 * then a byte range of each file, then the closing boundary, and returns the temp file path for
 * the caller to send. The only shared state is the static buffer, whose length sizes the multipart
 * read buffer.
 */
package com.huawei.dbank.base.service.http;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

public final class HttpUtil
{
  /**
   * Its length sets the read buffer size buildMultipartBody uses for ranges over 1024 bytes.
   */
  static byte[] buffer = new byte['Ѐ'];
  
  /**
   * Returns each cumulative prefix with a leading and trailing slash and skips blank segments,
   * e.g. "a//b" gives "/a/" and "/a/b/". An empty or slash-only input gives an empty array.
   */
  public static JsonArray splitPath(String paramString)
  {
    JsonArray localJsonArray = new JsonArray();
    ArrayList localArrayList = new ArrayList();
    String[] arrayOfString = paramString.split("/");
    // The parameter is reused as the running prefix, starting at the root.
    paramString = "/";
    int j = arrayOfString.length;
    for (int i = 0; i < j; i++)
    {
      String str = arrayOfString[i];
      if (!str.trim().equals(""))
      {
        paramString = paramString + str + "/";
        localArrayList.add(paramString);
      }
    }
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext()) {
      localJsonArray.add((String)localIterator.next());
    }
    return localJsonArray;
  }
  
  /**
   * Formats epoch milliseconds in GMT, e.g. 0 gives "1970-01-01 00:00:00". Each call builds its
   * own formatter, so concurrent calls never share one.
   */
  public static String formatDate(long paramLong)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    return localSimpleDateFormat.format(new Date(paramLong));
  }
  
  /**
   * Appends each pair's name and value to the prefix in list order, skipping nsp_key, then digests
   * the result and uppercases it. For example, prefix "s" with a=1, b=2 digests "sa1b2".
   * Reordering the pairs changes the signature, and a null value appends "null".
   */
  public static String signParams(String paramString, List paramList)
  {
    StringBuffer localStringBuffer = new StringBuffer(paramString);
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      NameValuePair localNameValuePair = (NameValuePair)localIterator.next();
      String str1 = localNameValuePair.getName();
      if (!"nsp_key".equals(str1))
      {
        String str2 = localNameValuePair.getValue();
        localStringBuffer.append(str1).append(str2);
      }
    }
    return SignUtil.digest(localStringBuffer.toString()).toUpperCase();
  }
  
  /**
   * paramString is the boundary text that follows the dash run. paramInt1..paramInt2 is the
   * inclusive byte range copied from every file in paramMap, whose keys are file names and whose
   * values are File objects. The closing boundary is written only when paramMap is non-null.
   */
  public static String buildMultipartBody(List paramList, Map paramMap, String paramString, int paramInt1, int paramInt2)
  {
    FileOutputStream localFileOutputStream = null;
    RandomAccessFile localRandomAccessFile = null;
    try
    {
      AppUtil.ensureDirectories();
      // The temp file name carries the current time in milliseconds, under a fixed directory on
      // /sdcard.
      String str = "/sdcard/DBank/temp/uploadfile" + System.currentTimeMillis() + ".txt";
      File localFile = new File(str);
      if (!localFile.exists()) {
        localFile.createNewFile();
      }
      localFileOutputStream = new FileOutputStream(localFile);
      StringBuilder localStringBuilder = new StringBuilder();
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        NameValuePair localNameValuePair = (NameValuePair)localIterator.next();
        localStringBuilder.append("------------");
        localStringBuilder.append(paramString);
        localStringBuilder.append("\r\n");
        localStringBuilder.append("Content-Disposition: form-data; name=\"" + localNameValuePair.getName() + "\"\r\n");
        localStringBuilder.append("\r\n");
        localStringBuilder.append(localNameValuePair.getValue());
        localStringBuilder.append("\r\n");
      }
      // All plain fields are written in one go, before any file part.
      localFileOutputStream.write(localStringBuilder.toString().getBytes());
      if (paramMap != null)
      {
        Iterator localEntryIterator = paramMap.entrySet().iterator();
        while (localEntryIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localEntryIterator.next();
          String disposition = "Content-Disposition: form-data; name=\"file\"; filename=\""
            + (String)localEntry.getKey() + "\"\r\n";
          localFileOutputStream.write(("------------" + paramString + "\r\n" + disposition
            + "Content-Type: application/octet-stream\r\n\r\n").getBytes());
          LogWriter.log("UploadUtil", paramInt1 + "--" + paramInt2);
          LogWriter.log("UploadUtil", "start = " + System.currentTimeMillis());
          // Each file is opened read-only and positioned at the range start.
          localRandomAccessFile = new RandomAccessFile((File)localEntry.getValue(), "r");
          localRandomAccessFile.seek(paramInt1);
          // Number of bytes in the requested range [paramInt1, paramInt2]
          int i = paramInt2 - paramInt1 + 1;
          // Ranges of at most 1024 bytes get an exact-size buffer; larger ones get a buffer of
          // buffer.length bytes.
          byte[] arrayOfByte = i - 1024 <= 0 ? new byte[i] : new byte[buffer.length];
          // Bytes copied so far for this file.
          int j = 0;
          for (;;)
          {
            int k = localRandomAccessFile.read(arrayOfByte);
            if (k == -1) {
              break;
            }
            // Checked only after a read. For range 0..99: one 100-byte read is written and the
            // buffer shrinks to 0 bytes; the next read returns 0, and this check ends the loop.
            if (j >= i)
            {
              localRandomAccessFile.close();
              break;
            }
            localFileOutputStream.write(arrayOfByte, 0, k);
            localFileOutputStream.flush();
            j += k;
            // Once fewer than 2048 bytes remain, the buffer is resized to exactly the remainder so
            // that reads stop at paramInt2.
            if (i - j < 2048) {
              arrayOfByte = new byte[i - j];
            }
          }
          localRandomAccessFile.close();
          LogWriter.log("UploadUtil", "end = " + System.currentTimeMillis());
          // A CRLF ends each file part before the next boundary.
          localFileOutputStream.write("\r\n".getBytes());
        }
        // The trailing "--" marks the final boundary.
        localFileOutputStream.write(("------------" + paramString + "--" + "\r\n").getBytes());
      }
      try
      {
        localFileOutputStream.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return str;
    }
    catch (Throwable localThrowable)
    {
      // On any failure both streams are closed quietly and the original throwable is rethrown
      // unchanged; the partial temp file stays on disk.
      closeQuietly(localRandomAccessFile);
      closeQuietly(localFileOutputStream);
      throw rethrow(localThrowable);
    }
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
  
  /**
   * Null-tolerant close that swallows IOException, so cleanup cannot replace the original error.
   */
  private static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable == null) {
      return;
    }
    try
    {
      paramCloseable.close();
    }
    catch (IOException localIOException) {}
  }
}
