/*
 * Loads stored upload records into the manager on a background thread, then sorts them in and asks
 * FileManager to start syncing. Before reading, it rewrites rows stored with status 1 or 5 to
 * status 3, so they come back as queued. The offset of 10 is added when the manager is active, so
 * only rows of the current mode are touched.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.service.data.UploadItemColumns;

import java.util.ArrayList;

/**
 * 加载文件记录异步任务
 */
final class LoadRecordsTask extends AsyncTask
{
    final UploadManager manager;

    private LoadRecordsTask(UploadManager uploadmanager)
    {
        super();
        this.manager = uploadmanager;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    LoadRecordsTask(UploadManager uploadmanager,
            byte byte0)
    {
        this(uploadmanager);
    }

    protected final Object doInBackground(Object aobj[])
    {
        ContentResolver contentresolver = DBankApplication.getInstance()
                .getContentResolver();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("itemStatus", Integer
                .valueOf((manager.isActive() ? 10 : 0) + 3));

        // Example: with the manager active, the condition is "itemStatus = 11 OR itemStatus = 15"
        // and matching rows become 13.
        String s = (new StringBuilder("itemStatus = "))
                .append((manager.isActive() ? 10 : 0) + 1).append(" OR itemStatus = ")
                .append((manager.isActive() ? 10 : 0) + 5).toString();
        contentresolver.update(UploadItemColumns.contentUri,
                contentvalues, s, null);

        ArrayList<FileInfo> list = new ArrayList<FileInfo>();

        // Read newest uploadTime first; sortAndStore later re-sorts with TaskComparator.
        Cursor cursor = contentresolver.query(UploadItemColumns.contentUri, null,
                null, null, "uploadTime DESC");

        if (cursor.moveToFirst())
        {
            do
            {
                FileInfo fileinfo = UploadManager.toFileInfo(cursor);

                if (fileinfo != null)
                {
                    list.add(fileinfo);
                }
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return list;
    }

    protected final void onPostExecute(Object obj)
    {
        ArrayList<FileInfo> list = (ArrayList<FileInfo>) obj;
        super.onPostExecute(list);
        // The loaded list is published under key 1 before any sync is started.
        manager.sortAndStore(list);
        FileManager.getInstance().startSyncIfAllowed();
    }

}
