/*
 * Streams an HTTP response body into a RandomAccessFile obtained from the result listener (cast to
 * DownloadListener) while reporting progress. executeTask calls onStart and performRequest, then
 * calls onFinish only if handleResponse set completed and the task is not cancelled. During the
 * copy, a Timer runs ProgressTask every timerPeriod ms. The cancelled and aborted flags are polled
 * between chunks. The overridden exception handlers turn cancelled into abort plus onCancel, turn
 * aborted into pauseDownload plus onPause, and pass anything else to the superclass.
 */
package com.huawei.dbank.base.service.http;

import com.huawei.dbank.base.exception.FileException;
import com.huawei.dbank.base.exception.SDNotEnoughSpaceException;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.common.AppConfig;

import java.io.IOException;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class DownloadTask
  extends ConnectionTask
{
  /**
   * Shared by all instances; created on first construction with AppConfig.maxRetries as its
   * argument.
   */
  protected static TaskPool threadPool;
  /**
   * Reset at the start of executeTask and set only after a full, uncancelled read, so it decides
   * whether onFinish is called.
   */
  protected boolean completed = false;
  /**
   * Created per response once the file is open; it is cancelled on every exit path from then on.
   */
  Timer progressTimer;
  /**
   * Milliseconds between ProgressTask runs; it is read when the timer is scheduled, so a change
   * applies from the next response.
   */
  public int timerPeriod = 3000;
  
  public DownloadTask(ErrorListener paramErrorListener, String paramString)
  {
    super(paramErrorListener);
    this.url = paramString;
    if (threadPool == null) {
      threadPool = new TaskPool(AppConfig.maxRetries);
    }
  }
  
  @Override
  public final BaseTransfer acquireTask()
  {
    if (threadPool != null) {
      return threadPool.submit(this);
    }
    return null;
  }
  
  /**
   * No-op without a listener. Callers pass absolute positions with offset already added: bytes
   * done, then expected total.
   */
  public final void publishProgress(long paramLong1, long paramLong2)
  {
    if (this.resultListener == null) {
      return;
    }
    ((DownloadListener)this.resultListener).onProgress(paramLong1, paramLong2, this);
  }
  
  @Override
  protected final void handleException(Exception paramException)
  {
    // Cancellation wins over pause when both flags are set.
    if (this.cancelled) {
      abort();
    } else if (this.aborted) {
      pauseDownload();
    } else {
      super.handleException(paramException);
    }
  }
  
  @Override
  protected final void handleInterrupted(InterruptedException paramInterruptedException)
  {
    if (this.cancelled) {
      abort();
    } else if (this.aborted) {
      pauseDownload();
    } else {
      super.handleInterrupted(paramInterruptedException);
    }
  }
  
  @Override
  protected final void handleResponse(HttpResponse paramHttpResponse)
  {
    try
    {
      super.handleResponse(paramHttpResponse);
      long l = this.contentLength;
      cancelTimer();
      // Expected length comes from Content-Length when it is present and non-empty; a parse
      // failure is only logged and leaves lastReadBytes unchanged. Otherwise it is the total after
      // "/" in content-range minus offset, e.g. a total of 1000 with offset 100 gives 900.
      Header localLengthHeader = paramHttpResponse.getLastHeader("Content-Length");
      String str1 = localLengthHeader != null ? localLengthHeader.getValue() : null;
      if ((str1 != null) && (str1.length() > 0))
      {
        try
        {
          this.lastReadBytes = Long.parseLong(str1.trim());
          LogWriter.log("readDownloadData", "contentLen:" + this.lastReadBytes);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      else
      {
        Header localRangeHeader = paramHttpResponse.getFirstHeader("content-range");
        String str2 = localRangeHeader != null ? localRangeHeader.getValue() : null;
        LogWriter.log("contentRange", "contentRange:" + str2);
        if (str2 != null) {
          this.lastReadBytes = (Long.parseLong(SignUtil.split(str2, "/")[1]) - this.offset);
        }
      }
      try
      {
        long l2 = this.inputStream.available();
        LogWriter.log("readDownloadData", " fileLenght:" + l + " conentLen:" + this.lastReadBytes + " isLen:" + l2);
        // l becomes the largest of contentLength, lastReadBytes and available(), e.g. 500, 900 and
        // 0 give 900. That size goes to openFile and is the byte count the read must reach.
        if (l <= this.lastReadBytes) {
          l = this.lastReadBytes;
        }
        if (l <= l2) {
          l = l2;
        }
        LogWriter.log("a: ", "breakpoint: " + this.offset + " totalLen: " + (this.offset + l));
        publishProgress(this.offset, this.offset + l);
        byte[] localObject2 = new byte[262144];
        // A null file ends handling quietly with completed still false, so onFinish is not called.
        this.fileStream = ((DownloadListener)this.resultListener).openFile(l);
        if (this.fileStream == null) {
          return;
        }
        this.progressTimer = new Timer();
        this.timerTask = new ProgressTask(this);
        this.progressTimer.schedule(this.timerTask, 0L, this.timerPeriod);
        for (;;)
        {
          int j = this.inputStream.read(localObject2);
          if (j == -1)
          {
            // At end of stream the final progress is published. A byte count other than l is then
            // treated as an interrupted transfer, not a finished one.
            this.progressTimer.cancel();
            publishProgress(this.offset + this.totalBytes, this.offset + this.lastReadBytes);
            if (l != this.totalBytes) {
              throw new InterruptedException();
            }
            break;
          }
          // Checked before writing, so a cancel or pause stops the copy within one chunk.
          if ((this.cancelled) || (this.aborted)) {
            throw new InterruptedException();
          }
          if (j > 0)
          {
            // When AppConfig.shouldShowTips is false, any non-empty chunk stops the download as
            // interrupted.
            if (!AppConfig.shouldShowTips) {
              throw new InterruptedException();
            }
            // Copies exactly j bytes so that appendBytes receives only what was just read; a -1
            // result from it counts as an I/O failure.
            byte[] localObject1 = new byte[j];
            System.arraycopy(localObject2, 0, localObject1, 0, j);
            j = FileUtils.appendBytes(this.fileStream, localObject1);
            if (j == -1) {
              throw new IOException();
            }
            // Counts bytes written in this attempt, without offset; ProgressTask reads it from the
            // timer thread.
            this.totalBytes += j;
            if ((this.cancelled) || (this.aborted))
            {
              this.progressTimer.cancel();
              throw new InterruptedException();
            }
          }
        }
      }
      catch (IOException localIOException)
      {
        // Read and write failures are reported as a timeout and rethrown as a bare IOException.
        reportTimeout("DOWNLOADING DATA ERROR OR TIMEOUT");
        throw new IOException();
      }
      catch (FileException localFileException)
      {
        // File errors map to status 1016 and lack of space to 1014; both leave as
        // InterruptedException.
        this.statusCode = 1016;
        throw new InterruptedException("SDUnavailableException");
      }
      catch (SDNotEnoughSpaceException localSDNotEnoughSpaceException)
      {
        this.statusCode = 1014;
        throw new InterruptedException("SDNotEnouchSpaceException");
      }
      finally
      {
        // Stops the timer on every exit once it has been created.
        if (this.progressTimer != null) {
          this.progressTimer.cancel();
        }
      }
      if ((this.aborted) || (this.cancelled))
      {
        this.progressTimer.cancel();
        throw new InterruptedException();
      }
      this.progressTimer.cancel();
      // Reached only after a full read with no cancel or pause, which lets executeTask call
      // onFinish.
      this.completed = true;
    }
    catch (Throwable localThrowable)
    {
      // Lets checked exceptions escape even though this override declares none.
      throw rethrow(localThrowable);
    }
  }
  
  /**
   * Sets aborted, which the copy loop and ProgressTask observe, then notifies the listener through
   * onPause.
   */
  public final void pauseDownload()
  {
    this.aborted = true;
    if (this.resultListener != null) {
      ((DownloadListener)this.resultListener).onPause();
    }
  }
  
  @Override
  public final void executeTask()
  {
    // Reset so that onFinish reflects only this run.
    this.completed = false;
    if (this.resultListener != null) {
      ((DownloadListener)this.resultListener).onStart();
    }
    performRequest();
    if ((!this.cancelled) && (this.completed) && (this.resultListener != null)) {
      ((DownloadListener)this.resultListener).onFinish();
    }
  }
  
  @Override
  public final void abort()
  {
    // Superclass abort runs first, then onCancel.
    super.abort();
    if (this.resultListener != null) {
      ((DownloadListener)this.resultListener).onCancel();
    }
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
