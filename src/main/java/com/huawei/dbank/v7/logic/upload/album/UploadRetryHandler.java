/*
 * Decides whether the HTTP client retries a failed upload request, checking the attempt count
 * first and then the exception type.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class UploadRetryHandler implements HttpRequestRetryHandler {
	public final boolean retryRequest(IOException ioexception,
			int i, HttpContext httpcontext) {
		Log.d("AlbumUploadFileTask", "retryRequest");
		boolean flag;
		// Reaching maxRetry stops retries whatever the exception, because this check runs first.
		if (i >= AlbumUploadFileTask.maxRetry) {
			Log.d("AlbumUploadFileTask", (new StringBuilder(
					"not retry:executionCount=")).append(i).toString());
			flag = false;
		} else if (ioexception instanceof NoHttpResponseException) {
			Log.d("AlbumUploadFileTask", (new StringBuilder(
					"retry:exception(NoHttpResponseException)=")).append(
					ioexception.getMessage()).toString());
			flag = true;

		} else if (ioexception instanceof SSLHandshakeException) {
			Log.d("AlbumUploadFileTask", (new StringBuilder(
					"not retry:SSLHandshakeException"))
					.append(ioexception.getMessage()).toString());
			flag = false;
		} else if (ioexception instanceof SocketTimeoutException) {
			Log.d("AlbumUploadFileTask", (new StringBuilder(
					"not retry:SocketTimeoutException"))
					.append(ioexception.getMessage()).toString());
			flag = true;

		} else if (!((HttpRequest) httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest)) {
			// For other errors, only requests without a body, read from the context under
			// "http.request", are retried. Entity-enclosing requests are not, since sending a body
			// again can repeat its effect.
			Log.d("AlbumUploadFileTask", "retry:idempotent");
			flag = true;
		} else {
			// Any other error on a request with a body ends the retries.
			flag = false;
		}
		return flag;
	}
}
