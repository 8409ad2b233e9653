/*
 * Downloads an image over HTTP and decodes it into a Bitmap. All instances share one TaskPool of
 * two workers, created by the first constructor, and each task returned by acquireTask is kept in
 * a static list so cancelAllPending can cancel them together. handleResponse relies on
 * ConnectionTask to open inputStream, reads up to Content-Length bytes and passes the decoded
 * bitmap, or null, to the listener, which must be a BitmapCallback.
 */
package com.huawei.dbank.base.service.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;

public final class BitmapRequest extends ConnectionTask {
    private static TaskPool taskPool = null;
    /**
     * Tasks leave this list only when cancelAllPending clears the whole list.
     */
    private static List pendingTasks = new ArrayList();

    public BitmapRequest(ErrorListener callback, String url) {
        super(callback);

        this.url = url;
        if (taskPool == null) {
            taskPool = new TaskPool(2);
        }
    }

    public static void cancelAllPending() {
        if (taskPool == null || pendingTasks.size() <= 0) {
            return;
        }
        for (Iterator iter = pendingTasks.iterator(); iter.hasNext();) {
            BaseTransfer task = (BaseTransfer) iter.next();
            task.cancel();
        }
        pendingTasks.clear();
    }

    @Override
    public final BaseTransfer acquireTask() {
        BaseTransfer task = null;
        if (taskPool != null) {
            task = taskPool.submit(this);
            pendingTasks.add(task);
        }
        return task;
    }

    @Override
    protected final void handleResponse(HttpResponse response) throws IOException, InterruptedException {
        // Sets inputStream unless the task was cancelled or aborted.
        super.handleResponse(response);

        Bitmap b = null;
        if (inputStream != null) {
            try {
                // A response with no Content-Length header, or a non-numeric one, leaves
                // contentLength at -1, so no bitmap is decoded.
                int contentLength = -1;
                if (response.getLastHeader("Content-Length") != null) {
                    try {
                        contentLength = Integer.parseInt(
                            response.getLastHeader("Content-Length").getValue().trim());
                    } catch (NumberFormatException e) {
                    }
                }
                if (contentLength != -1) {
                    int count = 0;
                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                    byte[] readBytes = new byte[512];
                    int bytesRead;
                    // Each read is capped at the bytes still expected; for example, a
                    // Content-Length of 1300 reads 512, 512 and then 276. The loop also stops at
                    // end of stream or on cancel, which leaves a shorter byte array to decode.
                    while (count < contentLength
                            && (bytesRead = inputStream.read(readBytes, 0,
                                Math.min(readBytes.length, contentLength - count))) > 0
                            && !cancelled) {
                        imageStream.write(readBytes, 0, bytesRead);
                        count += bytesRead;
                    }

                    byte[] imageBytes = imageStream.toByteArray();
                    // decodeByteArray returns null when the bytes are not a decodable image.
                    b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }

            } catch (IOException e) {
            }
        }
        // Also reached with b null after a read error, a missing length or a failed decode, so the
        // listener still gets a callback.
        if (resultListener != null) {
            ((BitmapCallback)resultListener).onBitmap(b);
        }
    }
}
