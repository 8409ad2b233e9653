/*
 * Queues an HTTP request on a static TaskPool created with argument 3 and shared by all instances.
 * It reads the whole response body into memory and gives it as one byte array to the result
 * listener, cast to DataListener. When a server status header is present, codes 900 and 901 become
 * start and finish signals to a CommonRequest listener instead of errors. The class,
 * handleResponse and deliverBody are open to subclasses.
 */
package com.huawei.dbank.base.service.http;

import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.CommonRequest;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;

public class ResponseTask
  extends ConnectionTask
{
  /**
   * The first constructor call creates it, and all later instances reuse it; it is never reset.
   */
  private static TaskPool pool;
  /**
   * Holds every transfer submitted here; entries are only removed by cancelAllPending.
   */
  private static List pending = new ArrayList();
  
  public ResponseTask(ErrorListener paramErrorListener, String paramString)
  {
    super(paramErrorListener);
    this.url = paramString;
    if (pool == null) {
      pool = new TaskPool(3);
    }
  }
  
  /**
   * Cancels every recorded transfer and then clears the list; returns early when nothing is
   * recorded.
   */
  public static void cancelAllPending()
  {
    if ((pool == null) || (pending.size() <= 0)) {
      return;
    }
    Iterator localIterator = pending.iterator();
    while (localIterator.hasNext()) {
      ((BaseTransfer)localIterator.next()).cancel();
    }
    pending.clear();
  }
  
  @Override
  public final BaseTransfer acquireTask()
  {
    BaseTransfer localBaseTransfer = null;
    if (pool != null)
    {
      // Only transfers from an existing pool are recorded, so cancelAllPending never meets a null
      // entry.
      localBaseTransfer = pool.submit(this);
      pending.add(localBaseTransfer);
    }
    return localBaseTransfer;
  }
  
  @Override
  protected void handleResponse(HttpResponse paramHttpResponse)
    throws IOException, InterruptedException
  {
    super.handleResponse(paramHttpResponse);
    try
    {
      // A missing entity or Content-Encoding header throws; that exception is logged below and the
      // stream stays unwrapped.
      if (paramHttpResponse.getEntity().getContentEncoding().getValue().contains("gzip")) {
        this.inputStream = new GZIPInputStream(this.inputStream);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // With a status header the body is not read. A non-numeric value throws NumberFormatException
    // out of this method.
    if (paramHttpResponse.containsHeader(AppConfig.nspStatusKey))
    {
      this.statusCode = Integer.parseInt(paramHttpResponse.getLastHeader(AppConfig.nspStatusKey).getValue());
      // Code 6 opens LoginActivity unless one is already on top; it is then also reported below.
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
      // 109 is silent; 900 calls sendStartMessage and 901 calls sendFinishMessage, each of which
      // needs a CommonRequest listener. Any other code goes to reportError.
      if (this.statusCode != 109)
      {
        if ((this.statusCode != 900) && (this.statusCode != 901)) {
          reportError(AppConfig.nspStatusKey);
        } else if (this.statusCode == 900) {
          ((CommonRequest)this.resultListener).sendStartMessage();
        } else {
          ((CommonRequest)this.resultListener).sendFinishMessage();
        }
      }
    }
    else
    {
      long l = this.contentLength;
      deliverBody();
    }
    // Skipped if reading threw. A positive server time sets AppConfig.startTime to local time
    // minus server time.
    if (paramHttpResponse.containsHeader(AppConfig.dateKey))
    {
      long l = AppUtil.parseHttpDate(paramHttpResponse.getLastHeader(AppConfig.dateKey).getValue().trim());
      if (l > 0L) {
        AppConfig.startTime = (AppUtil.currentTimeMillis() - l);
      }
    }
  }
  
  /**
   * Buffers inputStream to the end in 262144-byte chunks, logging each chunk size, then gives the
   * bytes to the DataListener if one is set. A cancel seen before or after storing a chunk throws
   * InterruptedException and delivers nothing.
   */
  protected final void deliverBody()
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
          Log.d("--- ConnectionTask ---", "reading data:" + i);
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
        // The buffer is closed on any failure before the throwable propagates.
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
  protected final void handleBadResponse(HttpResponse paramHttpResponse)
    throws IOException
  {
    // Error responses still have their body read and delivered after the superclass has handled
    // them.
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
