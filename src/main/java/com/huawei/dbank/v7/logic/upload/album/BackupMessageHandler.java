/*
 * Handles the looper thread's messages. On scan completion it checks screen state, login, the
 * auto-backup setting, the stop flag, the network and pending files, then syncs, prepares and runs
 * the whole backup on this thread. It resets the status to idle and quits the looper afterwards.
 * Other codes only reset the status, and may also quit.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumSync;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 自动备份信息处理器
 */
final class BackupMessageHandler extends Handler
{
    final BackupLooperThread thread;
    
    /**
     * 
     * 后台自动备份信息处理器
     * 
     * @param albuthread 自动备份线程
     */
    BackupMessageHandler(BackupLooperThread albuthread)
    {
        super();        
        this.thread = albuthread;
    }

    @Override
    public final void handleMessage(Message msg)
    {    	
        super.handleMessage(msg);
        int what = msg.what;
        switch (what)
        {
        case 4352: // 扫描完成
        	// When the screen is off and no album has pending files, it broadcasts NOTHING_TO_BAK,
        	// goes idle and ends the thread.
        	PowerManager pm = (PowerManager) AppConfig.appContext.getSystemService("power");
        	boolean isScreenOn = pm.isScreenOn();
            if ( !isScreenOn && false == AlbumBackupManager.hasPendingFiles() )
            {
                Intent intent = new Intent();
                intent.setAction("NOTHING_TO_BAK");
                AppConfig.appContext.sendBroadcast(intent);
                this.thread.manager.backupStatus = -1;
                Looper.myLooper().quit();
                return;
            }
            //如果没登录，则不进行备份，直接退出
			if (null == AppConfig.uploadTicket || "".equals(AppConfig.uploadTicket)) {
				// Without an upload ticket, loggedIn is cleared and the thread ends.
				AppConfig.loggedIn = false;
				this.thread.manager.backupStatus = -1;
				Looper.myLooper().quit();
				return;
			}
            // The conditions are checked left to right; the first one that fails skips the backup,
            // and control falls through to the idle reset.
            if (AppUtil.isAutoBackupOn(AppConfig.appContext) && !thread.manager.stopRequested && AlbumBackupManager.canBackupOnNetwork() && AlbumBackupManager.hasPendingFiles())
            {            
                // runBackup blocks this looper thread until the backup ends, so no other message
                // is handled during the run.
                if (AlbumSync.getInstance().startSync("/Netdisk/照片/", AppConfig.appContext)
                        && !this.thread.manager.stopRequested)
                {
                    if (this.thread.manager.prepareBackup() && AppUtil.isAutoBackupOn(AppConfig.appContext))
                    {     
                        // 进入备份流程
                        this.thread.manager.runBackup();
                    }
                }
            }
            // Reached after a finished run or any unmet condition; quitting the looper ends
            // BackupLooperThread.
            this.thread.manager.backupStatus = -1;
            Looper.myLooper().quit();
            break;        
        
        case 2: //上传完成
        case 4:
            // Resets the status without quitting, so the looper keeps running.
            this.thread.manager.backupStatus = -1;
            Log.i("AlbumUploadManager", "上传完成" + what);
            
            break;
        case 4351: //关闭线程              
            this.thread.manager.backupStatus = -1;
            Looper.myLooper().quit();
            break;

        default:
            Log.i("AlbumUploadManager", "handlewhat:" + what);
            break;
        }
    }
}
