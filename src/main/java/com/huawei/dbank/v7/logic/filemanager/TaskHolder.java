/*
 * Tracks the upload transfer started for each FileInfo and runs the transfers through a
 * single-thread TaskPool. UploadManager calls startTask to submit an UploadTask, stopTask or
 * cancelIfDone to cancel one, and cancelAll to drop all of them. countActive and resetIfIdle read
 * the status of the tracked items, which UploadManager changes, so their answers follow state set
 * outside this class.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.service.http.UploadTask;
import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.DBankApplication;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 上传传任务管理类
 */
final class TaskHolder
{
    final UploadManager manager;

    /**
     * Maps each FileInfo to the BaseTransfer returned by the pool; lookups depend on
     * FileInfo.equals and hashCode.
     */
    private HashMap tasks;

    /**
     * Pool size 1, so submitted uploads run one at a time.
     */
    private TaskPool executor;

    private static final boolean assertionsDisabled = !com.huawei.dbank.v7.logic.filemanager.UploadManager.class
            .desiredAssertionStatus();

    TaskHolder(UploadManager uploadmanager)
    {
        this.manager = uploadmanager;
        tasks = new HashMap();
        executor = new TaskPool(1);
    }

    final void cancelAll()
    {
        for (Iterator iterator = tasks.keySet().iterator(); iterator
                .hasNext();)
        {
            FileInfo fileinfo = (FileInfo) iterator.next();
            try
            {
                ((BaseTransfer) tasks.get(fileinfo)).cancel();
            }
            catch (Exception exception)
            {
                // A failed cancel is only logged and the loop moves on; the map is cleared
                // afterwards either way.
                Log.i("UploadManagerModel", "UploadTask is Null " + exception.getMessage());
            }
        }

        tasks.clear();
    }

    final void cancelIfDone(FileInfo fileinfo)
    {
        BaseTransfer transfer = (BaseTransfer) tasks.get(fileinfo);
        if (transfer != null)
        {
            try
            {
                // The entry stays in the map when cancel returns false or throws.
                if(transfer.cancel())
                {
                	tasks.remove(fileinfo);                	
                } 
            }
            catch (Exception exception)
            {
                Log.i("UploadManagerModel", exception.getMessage());
            }
        }
    }

    final void startTask(FileInfo fileinfo, Handler handler)
    {
        // Without a network connection no task is created and the map is left unchanged.
        if (!DBankApplication.getInstance().isNetworkConnected())
        {
            return;
        }

        // An item already in the map is not submitted again; with assertions enabled this throws
        // instead.
        if (tasks.get(fileinfo) != null)
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            // name holds the local path and path the cloud path, as AddFilesTask sets them.
            UploadTask uploadtask = new UploadTask(fileinfo.name, handler, fileinfo.path,
                    fileinfo.isDirectory);
            uploadtask.raisePriority();
            BaseTransfer task = executor.submit(uploadtask);
            tasks.put(fileinfo, task);
        }
    }

    final void stopTask(FileInfo fileinfo)
    {
        BaseTransfer task = (BaseTransfer) tasks.get(fileinfo);
        if (task != null)
        {
            task.cancel();
        }
        
        // Removed even when no task was found.
        tasks.remove(fileinfo);
    }

    final boolean resetIfIdle()
    {
        FileInfo fileinfo;
        for (Iterator iterator = tasks.keySet().iterator(); iterator
                .hasNext();)
        {
            fileinfo = (FileInfo) iterator.next();

            // Any tracked item still queued or running keeps the current pool.
            if (fileinfo.status == 3 || fileinfo.status == 1)
            {
                return false;
            }
        }

        executor = null;
        // A fresh single-thread pool replaces the old one; the map is not cleared.
        executor = new TaskPool(1);
        return true;

    }

    /**
     * startPendingUploads starts nothing while this count of tracked queued or running items is
     * above zero.
     */
    final int countActive()
    {
        int i = 0;
        for (Iterator iterator = tasks.keySet().iterator(); iterator
                .hasNext();)
        {
            FileInfo fileinfo = (FileInfo) iterator.next();
            if (fileinfo.status == 3 || fileinfo.status == 1)
            {
                i++;
            }
        }

        return i;
    }
}
