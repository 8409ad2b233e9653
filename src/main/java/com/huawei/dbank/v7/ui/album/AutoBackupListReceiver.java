/*
 * Reacts to backup broadcasts on the album list screen, mostly by cancelling the running
 * AlbumListLoadTask and starting a fresh one stored in activity.backupTask. The two Boolean
 * arguments choose whether the task triggers the auto backup when done and whether it marks the
 * album currently being backed up. A finished image only refreshes the current album's progress.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;

// Referenced classes of package com.huawei.dbank.v7.ui.album:
//            AutoBackupAlbumListActivity

final class AutoBackupListReceiver extends BroadcastReceiver
{

    AutoBackupListReceiver(AutoBackupAlbumListActivity autobackupalbumlistactivity)
    {
        super();
        activity = autobackupalbumlistactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(s.equals("com.huawei.dbank.albumBackupAllFinish"))
        {
            Log.v("lihua", "\u5907\u4EFD\u4EFB\u52A1\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumListLoadTask(activity);
            // When photos were being loaded, the flag is cleared first, and the reload both marks
            // the current album and triggers the auto backup when done. Because the flag is
            // cleared, the next completion broadcast reloads without triggering.
            if(AppConfig.isLoadingPhotos)
            {
                AppConfig.isLoadingPhotos = false;
                activity.backupTask.execute(new Boolean[] {
                    Boolean.valueOf(true), Boolean.valueOf(true)
                });
            } else
            {
                activity.backupTask.execute(new Boolean[] {
                    Boolean.valueOf(false), Boolean.valueOf(false)
                });
            }
        }
        if(s.equals("com.huawei.dbank.albumSynFinish"))
        {
            Log.v("lihua", "\u540C\u6B65\u6570\u636E\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumListLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.albumScanFinish"))
        {
            Log.v("lihua", "\u5168\u76D8\u626B\u63CF\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumListLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.albumBackupStart"))
        {
            Log.v("lihua", "\u76F8\u518C\u5F00\u59CB\u5907\u4EFD\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumListLoadTask(activity);
            // The second argument is true so the reloaded list shows the album that just started
            // with state 3.
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(true)
            });
        }
        if(s.equals("com.huawei.dbank.albumBackupFinish"))
        {
            Log.v("lihua", "\u76F8\u518C\u5907\u4EFD\u5B8C\u6210\uFF01");
            if(activity.backupTask != null)
                activity.backupTask.cancel(true);
            activity.backupTask = new AlbumListLoadTask(activity);
            activity.backupTask.execute(new Boolean[] {
                Boolean.valueOf(false), Boolean.valueOf(false)
            });
        }
        if(s.equals("com.huawei.dbank.imageBackupFinish"))
        {
            Log.v("lihua", "\u7167\u7247\u5907\u4EFD\u5B8C\u6210,\u76F8\u518C\u6B63\u5728\u5907\u4EFD\uFF01");
            // When an image finishes, the current album's progress is updated instead of reloading
            // the list.
            AutoBackupAlbumListActivity.updateCurrentProgress(activity);
        }
    }

    final AutoBackupAlbumListActivity activity;
}
