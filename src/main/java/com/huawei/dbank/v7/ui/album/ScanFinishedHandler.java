/*
 * Handles message code 4352 by logging and starting a new AlbumRefreshTask for the activity; every
 * other code is ignored.
 */
package com.huawei.dbank.v7.ui.album;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ScanFinishedHandler extends Handler{

	
	final AutoBackupSettingActivity activity;

	

	ScanFinishedHandler(AutoBackupSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(final Message msg){
		 switch (msg.what) {
	        case 4352:
	        	Log.v("dev_tester", "全盘扫描结束");
	        	// A fresh task is created each time because an AsyncTask instance can execute only
	        	// once.
	        	new AlbumRefreshTask(activity).execute();
	            break;
	        default:
	            break;
	        }
	}
}
