/*
 * Forwards every write unchanged to the wrapped stream and follows it with one listener callback;
 * the listener must not be null.
 */
package com.huawei.dbank.base.service.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports the running count of written bytes to a listener.
 */
public final class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;
    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, ProgressListener listener) {
        super(out);

        this.listener = listener;
        bytesWritten = 0L;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        out.write(oneByte);
        bytesWritten += 1L;
        listener.onProgress(bytesWritten);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        // Overriding this avoids FilterOutputStream's byte-by-byte default, so a chunk gets one
        // callback; for example, writes of 4096 and then 100 bytes report 4096 and 4196.
        out.write(buffer, offset, count);
        bytesWritten += count;
        listener.onProgress(bytesWritten);
    }
}
