/*
 * Starts or stops a repeating alarm that launches AutoBackupAlbumService about every 20 seconds.
 * The static helpers send the start and stop broadcasts that this receiver handles.
 */
package com.huawei.dbank.v7.service.service.album;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BackupReceiver extends BroadcastReceiver {
	
	AlarmManager alarmManager = null;
	PendingIntent backupIntent = null;
	
	
	
	public static void sendStartBackup(Context context){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.START_BACKUP");
		context.sendBroadcast(intent);
	}
	
	public static void sendStopBackup(Context context){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.STOP_BACKUP");
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm fires first right away and then roughly every 20 000 ms; FLAG_CANCEL_CURRENT
		// replaces any earlier PendingIntent for the service.
		if("android.intent.action.START_BACKUP".equals(intent.getAction())){
			Log.i("BAK", "start backup");
			Intent bk_intent = new Intent(context,AutoBackupAlbumService.class);			
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			backupIntent = PendingIntent.getService(context, 0,  
					bk_intent, PendingIntent.FLAG_CANCEL_CURRENT);  
			long firstime = System.currentTimeMillis();
			alarmManager.setInexactRepeating(AlarmManager.RTC, firstime, 20*1000, backupIntent);	
		}else if("android.intent.action.STOP_BACKUP".equals(intent.getAction())&&
				alarmManager!=null&&backupIntent!=null){
			Log.i("BAK", "stop backup");
			alarmManager.cancel(backupIntent);
		}
	}

}
