/*
 * Scales bytes sent by partSize over contentLength, then maps the bytes done to 15 plus up to 80
 * percent, so 5000 of 10000 gives 55.
 */
package com.huawei.dbank.v7.logic.upload.album;

import com.huawei.dbank.base.service.http.ProgressListener;

final class ProgressCallback implements ProgressListener {
	final AlbumUploadFileTask task;

	ProgressCallback(AlbumUploadFileTask albumuploadfiletask) {
		task = albumuploadfiletask;
	}

	@Override
	public final void onProgress(long l) {
		task.postProgress = (task.partSize * l) / task.contentLength;
		task.progress = 15 + (int) ((80L * (task.postProgress + task.uploadedSize)) / task.fileSize);
		task.notifyStatus(1);
	}
}
