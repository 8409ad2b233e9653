/*
 * On a package-install broadcast while logged in, finds the app entries stored for that package
 * and, for each whose row span is 4, sets it to 5, stamps the current time in seconds via
 * setByteSize and saves it through AppDao.
 */
package com.huawei.dbank.base.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import java.util.List;

public class NewbieTaskAppInstallReceiver extends BroadcastReceiver
{

	@Override
    public void onReceive(Context context, Intent intent)
    {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			// The data string has the form "package:<name>", and the eight characters of
			// "package:" are dropped.
			String packageName = intent.getDataString().substring(8);
			Log.v("PACKAGE_ADDED", packageName);
			if(AppConfig.loggedIn){
				for(ImageEntry image:(List<ImageEntry>)AppDao.getInstance().getAppsByPackage(packageName)){
					Log.v("devuser", "TASK_LOCAL_STATUS:"+image.getRowSpan());
					if(image.getRowSpan() == 4){
						//修改状态用于检测是否完成任务
						image.setRowSpan(5);
						image.setByteSize(System.currentTimeMillis()/1000);
						AppDao.getInstance().updateStatus(image);
					}
				}
			}
		}
    }

}
