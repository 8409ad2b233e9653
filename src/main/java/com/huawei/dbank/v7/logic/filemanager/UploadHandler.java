package com.huawei.dbank.v7.logic.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs upload-list changes for one FileInfo, selected by message code.
 */
final class UploadHandler extends Handler {
	private static final boolean assertionsDisabled = !UploadManager.class
			.desiredAssertionStatus();
	final UploadManager uploader;
	FileInfo task;

	UploadHandler(UploadManager uploadmanager, FileInfo fileinfo) {
		// Bound to the main looper, so every UploadManager call below runs on the UI thread.
		super(Looper.getMainLooper());
		uploader = uploadmanager;
		task = fileinfo;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			if (!assertionsDisabled)
				throw new AssertionError();
			else
				break;

		case 1: // '\001'
			uploader.refreshGroupState(task, message.arg1);
			break;

		case 2: // '\002'
			uploader.pauseItem(task);
			break;

		// Codes 4 and 5 both remove the item; arg1 is read only by codes 1 and 3.
		case 4: // '\004'
		case 5: // '\005'
			uploader.removeItem(task);
			break;

		case 6: // '\006'
			uploader.clearLists();
			break;

		case 3: // '\003'
			uploader.retryItem(task, message.arg1);
			break;
		}
	}
}
