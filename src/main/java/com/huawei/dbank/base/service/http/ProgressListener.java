/*
 * Receives the running total of bytes written, not the size of each write.
 */
package com.huawei.dbank.base.service.http;

public interface ProgressListener {
    void onProgress(long bytesWritten);
}
