/*
 * Sends a file as an HTTP entity while reporting progress: writeTo wraps the output stream in a
 * ProgressOutputStream, so each write passes its running byte count to the listener.
 */
package com.huawei.dbank.base.service.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public final class ProgressFileEntity extends FileEntity {
    private final ProgressListener listener;

    public ProgressFileEntity(File f, String contentType, ProgressListener listener) {
        super(f, contentType);

        this.listener = listener;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        super.writeTo(new ProgressOutputStream(out, listener));
    }
}
