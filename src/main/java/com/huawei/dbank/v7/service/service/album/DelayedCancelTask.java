/*
 * Runnable that, after a blocking pause, clears notification 11 through AutoBackupAlbumService's
 * static NotificationManager and sets that service's backupStatus to 0.
 */
package com.huawei.dbank.v7.service.service.album;

// 相册备份支持类
public final class DelayedCancelTask implements Runnable {
    public DelayedCancelTask(AutoBackupAlbumService autobackupalbumservice) {
        super();
        service = autobackupalbumservice;
    }

    // 等待五秒后清除上传通知
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (Exception exception) {
            // An interrupted sleep is only printed; the notification is still cancelled and the
            // status still reset.
            exception.printStackTrace();
        }
        AutoBackupAlbumService.notificationManager.cancel(11);
        service.backupStatus = 0;
    }

    final AutoBackupAlbumService service;
}
