/*
 * Removes a posted notification after a fixed five-second delay on its own thread; the id must be
 * set before the thread starts.
 */
package com.huawei.dbank.v7.logic.filemanager;

final class NotificationCanceller implements Runnable {
	private int notificationId;
	final UploadNotifier notifier;

	NotificationCanceller(UploadNotifier uploadnotifier) {
		notifier = uploadnotifier;
	}

	public final void setNotificationId(int i) {
		notificationId = i;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(5000L);
		} catch (Exception exception) {
			// An interrupted sleep is only printed, and the cancel below still runs.
			exception.printStackTrace();
		}
		notifier.notificationManager.cancel(notificationId);
	}
}
