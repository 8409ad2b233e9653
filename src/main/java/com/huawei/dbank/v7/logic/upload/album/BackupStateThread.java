/*
 * Short-lived thread that turns a mode into a finishCode and then notifies the given object. Mode
 * 1 gives 2 (stop), 2 gives 0 (cancel), 3 gives 3 (album change), 4 gives 4; any other mode leaves
 * finishCode unchanged. Callers pass the manager as the object, so this wakes runBackup's wait.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.util.Log;

/**
 * 用于备份时暂停、停止、取消等状态
 */
final class BackupStateThread extends Thread
{
    private int mode     = 0;
    private Object lock = null;
    final AlbumBackupManager owner;
    
    /**
     * 用于后台备份时
     * 
     * @param backupManager 备份管理对象
     * @param owner 等待通知的对象
     * @param type 状态类型
     */
    public BackupStateThread(AlbumBackupManager backupManager, Object owner, int type)
    {
    	this.owner = backupManager;
        this.mode = type;
        this.lock = owner;
    }

    @Override
    public final void run()
    {
        if (this.mode == 1)
        {
            this.owner.finishCode = 2;
        }
        else if (this.mode == 2)
        {
            this.owner.finishCode = 0;
        }
        else if (this.mode == 3)
        {
            this.owner.finishCode = 3;
        }
        else if (this.mode == 4)
        {
            this.owner.finishCode = 4;
        }

        Log.d("AlbumUploadManager", "准备发送结束通知");
        
        synchronized (this.lock)
        {
            // If nobody is waiting, this notify has no effect; finishCode stays set, and runBackup
            // checks it before it waits.
            this.lock.notify();
            Log.d("AlbumUploadManager", "已经发送结束通知");
        }
    }
}
