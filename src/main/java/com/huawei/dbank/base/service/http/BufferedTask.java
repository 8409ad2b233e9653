/*
 * Queues an HTTP request on a static TaskPool shared by all instances. It buffers the whole
 * response body in memory and hands it as one byte array to the result listener, cast to
 * DataListener. handleResponse unwraps gzip, then either reports a server status header or
 * delivers the body; handleBadResponse always delivers it. Transfers from acquireTask are kept so
 * that cancelAllPending can cancel them together.
 */
package com.huawei.dbank.base.service.http;

import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;

public final class BufferedTask
  extends ConnectionTask
{
  /**
   * The first constructor call creates it with argument 1, and every later instance reuses it;
   * nothing resets it to null.
   */
  private static TaskPool pool;
  /**
   * Transfers returned by acquireTask, in submission order; only cancelAllPending empties it.
   */
  private static List pending = new ArrayList();
  
  public BufferedTask(ErrorListener paramErrorListener, String paramString)
  {
    super(paramErrorListener);
    this.url = paramString;
    this.timeoutMs = 20000;
    if (pool == null) {
      pool = new TaskPool(1);
    }
  }
  
  public static void cancelAllPending()
  {
    // Nothing to do before any instance has been built or when no transfer is recorded.
    if ((pool == null) || (pending.size() <= 0)) {
      return;
    }
    Iterator localIterator = pending.iterator();
    while (localIterator.hasNext()) {
      ((BaseTransfer)localIterator.next()).cancel();
    }
    // Clearing drops the cancelled transfers so that a second call does not cancel them again.
    pending.clear();
  }
  
  /**
   * Reads inputStream to the end in 262144-byte chunks into memory, then gives the bytes to the
   * DataListener if one is set. The cancelled flag is checked before and after each chunk is
   * stored, so a cancel throws InterruptedException and nothing is delivered. Checked exceptions
   * leave through rethrow.
   */
  private void deliverBody()
  {
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = null;
      try
      {
        localByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] arrayOfByte = new byte[262144];
        for (;;)
        {
          int i = this.inputStream.read(arrayOfByte);
          if (i == -1)
          {
            byte[] data = localByteArrayOutputStream.toByteArray();
            if (this.resultListener != null) {
              ((DataListener)this.resultListener).onData(data);
            }
            break;
          }
          if (this.cancelled)
          {
            localByteArrayOutputStream.toByteArray();
            localByteArrayOutputStream.close();
            throw new InterruptedException();
          }
          localByteArrayOutputStream.write(arrayOfByte, 0, i);
          if (this.cancelled)
          {
            localByteArrayOutputStream.toByteArray();
            localByteArrayOutputStream.close();
            throw new InterruptedException();
          }
        }
      }
      catch (Throwable localThrowable)
      {
        // The buffer is closed on any failure before the original throwable propagates.
        if (localByteArrayOutputStream != null) {
          localByteArrayOutputStream.close();
        }
        throw localThrowable;
      }
      localByteArrayOutputStream.close();
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  @Override
  public final BaseTransfer acquireTask()
  {
    BaseTransfer localBaseTransfer = null;
    if (pool != null) {
      localBaseTransfer = pool.submit(this);
    }
    // Recorded so cancelAllPending can cancel it later.
    pending.add(localBaseTransfer);
    return localBaseTransfer;
  }
  
  @Override
  protected final void handleResponse(HttpResponse paramHttpResponse)
    throws IOException, InterruptedException
  {
    super.handleResponse(paramHttpResponse);
    try
    {
      // A missing entity or Content-Encoding header throws; that exception is logged below and the
      // stream stays unwrapped. Values such as "gzip" and "x-gzip" both match.
      if (paramHttpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
        this.inputStream = new GZIPInputStream(this.inputStream);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // With a status header the body is never read. The value is parsed as an int (non-numeric text
    // throws NumberFormatException), and every code except 109 goes to reportError.
    if (paramHttpResponse.containsHeader(AppConfig.nspStatusKey))
    {
      this.statusCode = Integer.parseInt(paramHttpResponse.getLastHeader(AppConfig.nspStatusKey).getValue());
      // Code 6 opens LoginActivity unless one is already on top. It is still reported below,
      // because 6 is not 109.
      if (this.statusCode == 6)
      {
        Log.v("devuser", "seesion expire 跳转到login:" + this.statusCode);
        if (!(AppConfig.topActivity instanceof LoginActivity))
        {
          Intent localIntent = new Intent();
          localIntent.setClass(AppConfig.topActivity, LoginActivity.class);
          AppConfig.topActivity.startActivity(localIntent);
        }
      }
      Log.v("devuser", "responseCode:" + this.statusCode);
      if (this.statusCode != 109) {
        reportError(AppConfig.nspStatusKey);
      }
    }
    else
    {
      long l = this.contentLength;
      deliverBody();
    }
    // Runs after either branch unless reading threw. A positive parsed server time sets
    // AppConfig.startTime to local time minus server time.
    if (paramHttpResponse.containsHeader(AppConfig.dateKey))
    {
      long l = AppUtil.parseHttpDate(paramHttpResponse.getLastHeader(AppConfig.dateKey).getValue().trim());
      if (l > 0L) {
        AppConfig.startTime = (AppUtil.currentTimeMillis() - l);
      }
    }
  }
  
  @Override
  protected final void handleBadResponse(HttpResponse paramHttpResponse)
    throws IOException
  {
    // Error responses still have their body read and passed to the DataListener, after the
    // superclass has handled them.
    super.handleBadResponse(paramHttpResponse);
    long l = this.contentLength;
    deliverBody();
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
