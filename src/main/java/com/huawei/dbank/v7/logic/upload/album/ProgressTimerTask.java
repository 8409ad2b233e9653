package com.huawei.dbank.v7.logic.upload.album;

import java.util.TimerTask;

/**
 * Forwards each timer tick to the task's stall check.
 */
final class ProgressTimerTask extends TimerTask {
	final AlbumUploadFileTask task;

	ProgressTimerTask(AlbumUploadFileTask albumuploadfiletask) {
		super();
		task = albumuploadfiletask;
	}

	@Override
	public final void run() {
		AlbumUploadFileTask.checkProgressStalled(task);
	}
}
