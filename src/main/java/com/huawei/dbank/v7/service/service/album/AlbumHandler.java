/*
 * Receives album-backup messages on the thread that created it. For code 4352 it stops the owner's
 * service backup task once AlbumBackupManager reports no pending files; any other code is only
 * logged with the owner's tag.
 */
package com.huawei.dbank.v7.service.service.album;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;

// 相册备份的消息处理

final class AlbumHandler extends Handler {
    AlbumHandler(ScreenActionReceiver screenactionreceiver) {
        super();
        owner = screenactionreceiver;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int i = message.what;
        switch (i) {
            case 4352:
                // 没有待备份的文件时取消备份任务
                if (!AlbumBackupManager.getInstance().hasPendingFiles()
                        && owner.service.backupTask != null) {
                    owner.service.backupTask.cancel();
                    // Setting the field to null after cancel makes later 4352 messages fail the
                    // null check, so the task is not cancelled a second time.
                    owner.service.backupTask = null;
                }
                break;
            default:
                Log.i(owner.tag, (new StringBuilder("handlewhat:")).append(
                        i).toString());
                break;
        }
    }

    final ScreenActionReceiver owner;
}
