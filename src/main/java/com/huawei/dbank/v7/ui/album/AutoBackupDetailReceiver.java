/*
 * Reacts to backup broadcasts while an album's detail screen is shown, either reloading the image
 * list or updating the album's backup state and bar. Each reload cancels the running
 * AlbumDetailLoadTask with interruption and stores a new one in activity.backupTask, so only the
 * latest load task is tracked. Reloads started here pass false as the first argument, so they
 * never start the auto backup. Only imageBackupStart asks the task to mark unfinished files. The
 * album's total field carries its state: 0 once backup is complete, 3 for the album currently
 * being backed up, and 2 otherwise, with 1 left unchanged.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;

final class AutoBackupDetailReceiver extends BroadcastReceiver
{

    AutoBackupDetailReceiver(AutoBackupAlbumDetailsActivity autobackupalbumdetailsactivity)
    {
        super();
        activity = autobackupalbumdetailsactivity;
    }

    /**
     * Each action is tested in its own if, but an intent carries one action, so at most one branch
     * runs.
     */
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(s.equals("com.huawei.dbank.albumBackupAllFinish"))
        {
            Log.v("lihua", "\u626B\u63CF\u4EFB\u52A1\u5B8C\u6210");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumDetailLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.albumScanFinish"))
        {
            Log.v("lihua", "detail:\u5168\u76D8\u626B\u63CF\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumDetailLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.albumSynFinish"))
        {
            Log.v("lihua", "detail:\u540C\u6B65\u6570\u636E\u5B8C\u6210\uFF01");
            // When the logic layer reports the album fully backed up, state 0 is set and the bar
            // hidden (8 is View.GONE). Otherwise the state becomes 2 unless it is 1, and the
            // status view is refreshed.
            if(activity.albumLogic.isAlbumBackupComplete(activity.album.getCount(), AppConfig.albumUserId))
            {
                activity.album.setTotal(0);
                activity.backupBar.setVisibility(8);
            } else
            {
                if(activity.album.getTotal() != 1)
                    activity.album.setTotal(2);
                activity.updateBackupStatus();
            }
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumDetailLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.albumBackupStart"))
        {
            Log.v("lihua", "detail:\u76F8\u518C\u5F00\u59CB\u5907\u4EFD\uFF01");
            // Only the album AlbumBackupManager is currently backing up switches to state 3. Other
            // albums ignore this broadcast.
            if(activity.album.equals(AlbumBackupManager.getInstance().getCurrentAlbum()))
            {
                activity.album.setTotal(3);
                activity.updateBackupStatus();
            }
        }
        if(s.equals("com.huawei.dbank.albumBackupFinish"))
        {
            Log.v("lihua", "detail:\u76F8\u518C\u5F00\u59CB\u5907\u4EFD\uFF01");
            // Same state update as albumSynFinish, but the image list is not reloaded.
            if(activity.albumLogic.isAlbumBackupComplete(activity.album.getCount(), AppConfig.albumUserId))
            {
                activity.album.setTotal(0);
                activity.backupBar.setVisibility(8);
            } else
            {
                if(activity.album.getTotal() != 1)
                    activity.album.setTotal(2);
                activity.updateBackupStatus();
            }
        }
        if(s.equals("com.huawei.dbank.imageBackupFinish"))
        {
            Log.v("lihua", "detail:\u7167\u7247\u5907\u4EFD\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumDetailLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.imageBackupStart"))
        {
            Log.v("lihua", "detail:\u7167\u7247\u5F00\u59CB\u5907\u4EFD\uFF01");
            // The second argument is true so the reload marks the files still uploading along with
            // their steps.
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumDetailLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(true)
            });
        }
        if(s.equals("com.huawei.dbank.imageBackupRunning"))
        {
            Log.v("lihua", "detail:\u7167\u7247\u6B63\u5728\u5907\u4EFD\uFF01");
            // Only the progress of the images being backed up is refreshed; the image list is not
            // reloaded while images upload.
            AutoBackupAlbumDetailsActivity.refreshBackupProgress(activity);
        }
    }

    final AutoBackupAlbumDetailsActivity activity;
}
