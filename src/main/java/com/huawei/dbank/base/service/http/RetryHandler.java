/*
 * Tells HttpClient whether a failed request is sent again, capping attempts by
 * UploadTask.retryCount before looking at the exception type and the request kind.
 */
package com.huawei.dbank.base.service.http;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler
  implements HttpRequestRetryHandler
{
  public final boolean retryRequest(IOException paramIOException, int paramInt, HttpContext paramHttpContext)
  {
    Log.d("UploadFileTaskLog", "retryRequest");
    // At or past the cap nothing is retried, e.g. count 3 with retryCount 3 stops.
    if (paramInt >= UploadTask.retryCount)
    {
      Log.d("UploadFileTaskLog", "not retry:executionCount=" + paramInt);
      return false;
    }
    // A missing response and a socket timeout are retried; a TLS handshake failure is not.
    if ((paramIOException instanceof NoHttpResponseException))
    {
      Log.d("UploadFileTaskLog", "retry:exception(NoHttpResponseException)=" + paramIOException.getMessage());
      return true;
    }
    if ((paramIOException instanceof SSLHandshakeException))
    {
      Log.d("UploadFileTaskLog", "not retry:SSLHandshakeException" + paramIOException.getMessage());
      return false;
    }
    if ((paramIOException instanceof SocketTimeoutException))
    {
      Log.d("UploadFileTaskLog", "not retry:SSLHandshakeException" + paramIOException.getMessage());
      return true;
    }
    // Any other IOException is retried only for requests without an entity. Requests that carry a
    // body are not resent.
    if (!((HttpRequest)paramHttpContext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest))
    {
      Log.d("UploadFileTaskLog", "retry:idempotent");
      return true;
    }
    return false;
  }
}
