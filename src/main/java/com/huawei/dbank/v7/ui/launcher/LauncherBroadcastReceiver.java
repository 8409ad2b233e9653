/*
 * Maps broadcast actions to launcher refreshes: the album backup, sync and scan finish actions and
 * the image backup finish action refresh the backed-up photo info. The new-tasks finish action
 * refreshes free capacity, and the settings broadcast refreshes total capacity.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class LauncherBroadcastReceiver extends BroadcastReceiver
{
    final LauncherActivity activity;
    LauncherBroadcastReceiver(LauncherActivity a)
    {
        super();
        activity = a;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Every received intent must carry an action, since each check below calls equals on it.
        String s = intent.getAction();
        if(s.equals("com.huawei.dbank.albumBackupAllFinish") || s.equals("com.huawei.dbank.albumSynFinish") || s.equals("com.huawei.dbank.albumScanFinish") || s.equals("com.huawei.dbank.imageBackupFinish"))
        {
        	Log.v("devuser","刷新已备份照片数目");
            activity.refreshBackupInfo();
        }
        if(s.equals("com.huawei.dbank.getNewTasksFinish"))
            activity.refreshFreeCapacity();
        if(s.equals("Setting_Broadcast"))
            activity.refreshCapacity();
    }
}
