/*
 * Handles storage and connectivity broadcasts. Mount broadcasts are deduplicated by an instance
 * flag that unmount clears. The rest needs a foreground activity. Removal, unmount or bad removal
 * closes the log file and unregisters the SD card receiver. A connectivity change for a logged-in
 * user stops any album auto-backup and pauses file transfers; then, if the network is up, it
 * notifies waiting tasks, reschedules downloads, logs in again and resumes either full sync with
 * album backup or plain transfers, depending on the wifi-only setting.
 */
package com.huawei.dbank.base.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.ui.login.LoginHandler;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 接收系统广播的类，如SD卡挂载或是拔出、网络变化等
 * 
 * 
 */
public class SystemReceiver extends BroadcastReceiver {
    private Context context = null;
    /**
     * Kept per instance, so the deduplication of mount broadcasts lasts only as long as this
     * receiver object.
     */
    private boolean isSdCardReg = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Later steps call stopService and getSharedPreferences on AppConfig.appContext, so it is
        // filled from the broadcast context when still null.
        if (AppConfig.appContext == null) {
            AppConfig.appContext = context;
        }
        String action = intent.getAction();
        LogWriter.log("SystemReceiver", "receive a broadcast:" + action);
        // 监听SD卡插入事件
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            Log.d("SystemReceiver", "ACTION_MEDIA_MOUTED");
            if (this.isSdCardReg) {
                Log.d("SystemReceiver", "1已经挂载SD卡，直接返回！");
                return;
            } else {
                // The first mount falls through to the block below, where it matches no branch.
                this.isSdCardReg = true;
            }
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            // Clearing the flag here lets the next mount broadcast be handled again.
            this.isSdCardReg = false;
        }

        // Without a foreground activity, removal and connectivity broadcasts are ignored.
        if (null != AppConfig.topActivity) {
            if (Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                // 监听SD卡拔出事件
                LogWriter.closeLogFile();
                Log.d("SystemReceiver",
                        "ACTION_MEDIA_REMOVED OR UMOUNTED OR BAC_REMOVAL");

                // 取消注册SDCard的广播
                ReceiverRegistry2.getInstance().unregisterSDCard();
                return;
            } else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(intent.getAction()) && AppConfig.loggedIn) {
            	AppConfig.isLoadingPhotos = false;
            	Log.d("SystemReceiver", "CONNECTIVITY_ACTION");
            	boolean isAlbumBacking = AppUtil.isAutoBackupOn(context);
            	if(isAlbumBacking){
            		//停止相册自动备份
                    Intent importPhotosService = new Intent();
                    importPhotosService.setClass(context,
                    		AutoBackupAlbumService.class);
                    AppConfig.appContext.stopService(importPhotosService);
            	}
            	//停止文件自动备份或下载
            	FileManager.getInstance().pause();
                // File transfers were paused just above, before this check, so with no connection
                // they stay paused until a later broadcast.
                if (DBankApplication.getInstance().isNetworkConnected()) {
                    // Tasks waiting for the network go on.
                    ConnectivityBroadcaster.getInstance().notifyConnected();
                    // 判断当前网络是WIFI还是CMWAP等等，来决定操作是否继续
                    boolean isCurrentWifiConnected = ConnectionTask
                            .isWifi(context);
                	// 更新“仅wifi连接下载”标记
                	boolean wifiOnlySetting = AppConfig.wifiOnlyTransfer = AppConfig.appContext
                			.getSharedPreferences("MyPrefsFile",
                					Context.MODE_PRIVATE).getBoolean("setting_wifi", true);
                	// The wifi-only setting read above defaults to true when never stored and is
                	// copied into AppConfig.wifiOnlyTransfer; downloads are rescheduled and login
                	// retried whichever branch follows.
                	DownloadManager.getInstance().scheduleDownloads();
                    LoginHandler loginHandler = new LoginHandler();
                	loginHandler.login(false);
                    // With wifi-only off on a mobile network, full sync and album backup resume;
                    // with wifi-only on over a mobile network, only plain transfers resume and
                    // album backup is stopped.
                    if (!wifiOnlySetting || isCurrentWifiConnected) {
                    	LogWriter.log("SystemReceiver","network changed wifi");
                    	FileManager.getInstance().resumeSync();
                    	AppConfig.isLoadingPhotos = true;
                    	//开启相册自动备份
                    	if(isAlbumBacking){
	                    	Intent albumBackupService = new Intent();
	                    	albumBackupService.setClass(context,
	                        		AutoBackupAlbumService.class);
	                        context.startService(albumBackupService);
                    	}
                    } else {
                    	AppConfig.isLoadingPhotos = false;
                    	FileManager.getInstance().resume();
                    	AlbumBackupManager.getInstance().stopBackup();
                    }
                }
            }
        }
    }
}
