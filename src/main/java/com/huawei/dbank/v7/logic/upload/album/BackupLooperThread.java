/*
 * Background thread with its own Looper for automatic backups. It clears the stop flag, sets the
 * status to scanning, restarts any running media scan with a BackupMessageHandler bound to this
 * looper, and keeps looping until the handler quits it.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.os.Handler;
import android.os.Looper;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.ScanManager;

/**
 * 自动备份线程
 */
final class BackupLooperThread extends Thread
{
	final AlbumBackupManager manager;
	Handler handler;
	
	/**
	 * 后台自动备份线程
	 * 
	 * @param albumbackupmanager 备份管理对象
	 */
    BackupLooperThread(AlbumBackupManager albumbackupmanager)
    {
    	super();
    	this.manager = albumbackupmanager;
    }

    @Override
    public final void run()
    {
        Looper.prepare();                
        // Created after Looper.prepare so that the handler is bound to this thread's looper.
        this.handler = new BackupMessageHandler(this);
        this.manager.stopRequested = false;
        
        this.manager.backupStatus = 0;
        if (ScanManager.getInstance().isScanning())
        {
            ScanManager.getInstance().cancelTasks();
        }
        ScanManager.getInstance().startScan(AppConfig.appContext, handler);
        Looper.loop();
    }
}
