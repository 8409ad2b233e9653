/*
 * Applies upload events to UploadManager on the main thread: each message code maps to one call
 * for the bound task, with progress in arg1 or a time value in obj.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UploadHandler extends Handler {
	private static final boolean assertionsDisabled = !UploadManager.class
			.desiredAssertionStatus();
	final UploadManager uploader;
	FileInfo task;

	UploadHandler(UploadManager uploadmanager, FileInfo fileinfo) {
		// Binding to the main looper makes handleMessage run on the UI thread, whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		uploader = uploadmanager;
		task = fileinfo;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// Unknown codes throw only when assertions are enabled for UploadManager's class;
		// otherwise they are ignored.
		default:
			if (!assertionsDisabled)
				throw new AssertionError();
			else
				break;

		case 1: // '\001'
			uploader.setUploadingProgress(task, message.arg1);
			break;

		case 2: // '\002'
			uploader.completeItem(task);
			break;

		// Codes 4 and 5 both fail the item; arg1 is read only by code 1, and code 3 carries its length
		// in obj.
		case 4: // '\004'
		case 5: // '\005'
			uploader.cancelItem(task);
			break;

		case 6: // '\006'
			uploader.resetAll();
			break;

		case 3: // '\003'
			uploader.setCreateTime(task, ((Long) message.obj).longValue());
			break;
		}
	}
}
