/*
 * Connection task that downloads a verification-code image. handleResponse stores the session
 * token from the Set-Cookie header in VerifyCodeLogic.cookieToken and reads the whole body into
 * memory. It then decodes the body as a bitmap and hands it, or null, to the result listener as a
 * BitmapCallback. Transfers come from one task pool of size 2 that all instances share.
 */
package com.huawei.dbank.v7.logic.verifycode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.base.service.http.BitmapCallback;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.ErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public final class VerifyCodeRequest extends ConnectionTask
{
  /**
   * Every transfer handed out by acquireTask is appended here; the list is static and shared by
   * all instances.
   */
  private static List pendingTasks = new ArrayList();
  private static TaskPool taskQueue = null;

  public VerifyCodeRequest(ErrorListener listener, String url)
  {
    super(listener);
    this.url = url;
    // The first constructor call creates the pool, and later instances reuse it.
    if (taskQueue == null)
      taskQueue = new TaskPool(2);
  }

  @Override
  public final BaseTransfer acquireTask()
  {
    BaseTransfer transfer = null;
    if (taskQueue != null)
    {
      transfer = taskQueue.createTransfer(this);
      pendingTasks.add(transfer);
    }
    return transfer;
  }

  @Override
  protected final void handleResponse(HttpResponse response) throws IOException, InterruptedException
  {
    super.handleResponse(response);
    // Keep the "t" cookie value that ties the code image to this session.
    if (response.containsHeader("Set-Cookie"))
    {
      // Only the last Set-Cookie header is inspected.
      String cookie = response.getLastHeader("Set-Cookie").getValue();
      // Matches from "t=" up to the next semicolon, and substring(2) drops the "t=" prefix. For
      // example, "a=1; t=abc; path=/" yields "abc". A value with no semicolon after it does not
      // match, and the stored token is left unchanged.
      Matcher matcher = Pattern.compile("(t=).*?(?=;)").matcher(cookie);
      if (matcher.find())
      {
        String token = matcher.group().substring(2);
        VerifyCodeLogic.cookieToken = token;
      }
    }
    Bitmap bitmap = null;
    if (inputStream != null)
    {
      try
      {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(5120);
        byte[] chunk = new byte[512];
        while (true)
        {
          int read = inputStream.read(chunk);
          // Stops at end of stream or on cancellation, and either way decodes the bytes read so
          // far; decodeByteArray returns null when they do not form a decodable image.
          if ((read <= 0) || (cancelled))
          {
            byte[] data = buffer.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            break;
          }
          buffer.write(chunk, 0, read);
        }
      }
      catch (IOException e)
      {
        // A read error leaves a null bitmap, and the listener below still receives it.
        bitmap = null;
      }
    }
    // resultListener must be a BitmapCallback here, as VerifyCodeTask is, or the cast fails.
    if (resultListener != null)
      ((BitmapCallback)resultListener).onBitmap(bitmap);
  }
}
