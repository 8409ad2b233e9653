/*
 * Reads an HTTP response body into a String, gunzipping it when the Content-Encoding contains
 * gzip. If the response carries the header named by AppConfig.nspStatusKey, its value becomes
 * statusCode and the body is reported as an error, which lets ConnectionTask.executeTask react to
 * a status such as 109. Otherwise the body goes to deliverBody.
 */
package com.huawei.dbank.base.service.http;

import com.huawei.dbank.v7.common.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class StringRequest extends ResponseTask {
    public StringRequest(ErrorListener callback, String url) {
        super(callback, url);
    }

    private String readBody() throws IOException, InterruptedException {
        ByteArrayOutputStream byteOutput = null;
        try {
            byteOutput = new ByteArrayOutputStream();
            // Reads in 256 KB chunks until end of stream. The cancel checks before and after each
            // write end the read with InterruptedException, which performRequest reports through
            // handleInterrupted.
            byte[] buffer = new byte[262144];
            for (;;) {
                int count = this.inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                if (cancelled)
                {
                    byteOutput.close();
                    throw new InterruptedException();
                }

                byteOutput.write(buffer, 0, count);
                if (cancelled) {
                    byteOutput.close();
                    throw new InterruptedException();
                }
            }

            // Decodes the bytes with the platform default charset.
            String returnValue = byteOutput.toString();
            return returnValue;
        } finally {
            if (byteOutput != null)
                byteOutput.close();
        }
    }

    @Override
    protected final void handleResponse(HttpResponse response) throws IOException, InterruptedException {
        if ((!this.aborted) && (!this.cancelled)) {
            this.contentLength = response.getEntity().getContentLength();

            this.inputStream = response.getEntity().getContent();

            try {
                // Without a Content-Encoding header getContentEncoding returns null; the resulting
                // exception is caught, and the stream is read uncompressed.
                if (response.getEntity().getContentEncoding().getValue().contains("gzip")) {
                    this.inputStream = new GZIPInputStream(this.inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response.containsHeader(AppConfig.nspStatusKey)) {
                Header header = response.getLastHeader(AppConfig.nspStatusKey);
                // A non-numeric header value throws NumberFormatException out of this method, and
                // performRequest reports it through reportException.
                this.statusCode = Integer.parseInt(header.getValue());
                reportError(readBody());
            } else {
                // Without the header the body is read and delivered as ResponseTask does.
                deliverBody();
            }
        }
    }
}
