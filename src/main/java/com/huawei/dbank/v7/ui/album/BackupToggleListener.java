/*
 * Click handler for album cells in edit mode. It reads the row position from the clicked view's
 * tag, takes that entry from AppConfig.uploadQueue, and changes and saves its state.
 */
package com.huawei.dbank.v7.ui.album;

import android.view.View;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;

/**
 * Flips an album between state 1 and states 2 or 3, saving it under AppConfig.albumUserId before
 * notifying the manager.
 */
final class BackupToggleListener
    implements android.view.View.OnClickListener
{

    BackupToggleListener(AlbumAdapter albumadapter)
    {
        owner = albumadapter;
    }

    public final void onClick(View view)
    {
        // The tag is the Integer set by AlbumAdapter.getView, which attaches this listener only to
        // cells whose state is nonzero.
        int i = ((Integer)view.getTag()).intValue();
        TaskInfo taskinfo = (TaskInfo)AppConfig.uploadQueue.get(i);
        // State 1 goes to 2, and the manager is asked to pause the album identified by getCount
        // and to trigger auto backup. States 2 and 3 go to 1, and the album is marked done. Any
        // other state changes nothing.
        if(taskinfo.getTotal() == 1)
        {
            taskinfo.setTotal(2);
            AlbumLogic.getInstance().updateAlbum(AppConfig.albumUserId, taskinfo);
            AlbumBackupManager.getInstance().pauseAlbum(taskinfo.getCount());
            AlbumBackupManager.getInstance().triggerAutoBackup();
            owner.notifyDataSetChanged();
        } else
        if(taskinfo.getTotal() == 2 || taskinfo.getTotal() == 3)
        {
            taskinfo.setTotal(1);
            AlbumLogic.getInstance().updateAlbum(AppConfig.albumUserId, taskinfo);
            AlbumBackupManager.getInstance().markAlbumDone(taskinfo.getCount());
            owner.notifyDataSetChanged();
        }
    }

    final AlbumAdapter owner;
}
