/*
 * Turns an UploadBatch of paired local and cloud paths into upload records off the main thread,
 * then merges them into the manager's list on the main thread. doInBackground builds one FileInfo
 * per pair and decides whether each is new, replaces a stale entry, or refreshes an entry that is
 * already queued or running. It writes all of them through one saveRecords call. onPostExecute
 * adds the returned items to the manager's list and starts pending uploads, except when the
 * batch's overwrite flag is set and the device is not on wifi.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加文件异步任务
 */
final class AddFilesTask extends AsyncTask
{
    /**
     * Read by matching index in sourcePaths and targetPaths; set to null once onPostExecute has
     * used it.
     */
    UploadBatch pendingFiles;

    /**
     * Copied into each item's flags, which refreshGroupState uses to tell when a whole batch has
     * finished.
     */
    int groupId;

    final UploadManager manager;

    private static final boolean assertionsDisabled = !com.huawei.dbank.v7.logic.filemanager.UploadManager.class
            .desiredAssertionStatus();

    protected final Object doInBackground(Object aobj[])
    {
        // Result for onPostExecute: replaced entries are added during the loop, new entries only
        // after saveRecords.
        ArrayList<FileInfo> arraylist = new ArrayList<FileInfo>();

        // Items with no equal entry in the manager's list; saveRecords inserts each as a new row.
        List<FileInfo> newItems = new ArrayList<FileInfo>();
        // Rows to rewrite in place; saveRecords updates each one by its fileType, which holds the
        // row _id.
        List<FileInfo> allItems = new ArrayList<FileInfo>();

        for (int i = 0; i < pendingFiles.sourcePaths.size(); i++)
        {
            String localFilePath = (String) pendingFiles.sourcePaths.get(i);
            String cloudFilePath = (String) pendingFiles.targetPaths.get(i);

            // With assertions enabled, a null path in either list throws here; with them disabled,
            // the pair falls to the null check below and is skipped.
            if (assertionsDisabled || localFilePath != null && cloudFilePath != null)
            {
                if (localFilePath == null || cloudFilePath == null)
                {
                    if (!assertionsDisabled)
                    {
                        throw new AssertionError();
                    }
                }
                else
                {
                    FileInfo fileinfo = new FileInfo();
                    fileinfo.name = localFilePath;
                    fileinfo.path = cloudFilePath;
                    // Stored as uploadTime, the column LoadRecordsTask orders by.
                    fileinfo.remoteUrl = AppUtil.getCurrentTime();
                    fileinfo.flags = groupId;
                    // Status 3 makes the item eligible for startPendingUploads; the uploaded
                    // length below starts at zero.
                    fileinfo.status = 3;
                    fileinfo.size = (new File(localFilePath)).length();
                    fileinfo.modifiedTime = 0L;
                    // Adds 10 to the stored itemStatus when the manager is active.
                    fileinfo.isDirectory = manager.isActive();
                    if (!manager.getItems().contains(fileinfo))
                    {
                        newItems.add(fileinfo);
                    }
                    else
                    {
                        FileInfo fileinfo1 = new FileInfo();
                        fileinfo1 = manager.getItems().get(
                                manager.getItems().indexOf(fileinfo));

                        // An entry that is already queued or running is kept with its task, only
                        // moved to the new group, and is not returned.
                        if (fileinfo1.status == 1 || fileinfo1.status == 3)
                        {
                            fileinfo1.flags = fileinfo.flags;
                            allItems.add(fileinfo1);
                        }
                        else
                        {
                            // Any other entry is replaced; the new item takes over its row id so
                            // saveRecords overwrites that row instead of inserting another.
                            fileinfo.fileType = fileinfo1.fileType;
                            manager.getItems().remove(fileinfo1);
                            allItems.add(fileinfo);
                            arraylist.add(fileinfo);
                        }
                    }
                }
            }
            else
            {
                throw new AssertionError();
            }
        }

        long l = System.currentTimeMillis();
        UploadManager.saveRecords(newItems, allItems);
        // Added only after saveRecords, because the insert sets each new item's fileType to its
        // row id.
        arraylist.addAll(newItems);
        Log.v("tmorgan", (new StringBuilder("更新上传文件数据库时间：")).append(
                System.currentTimeMillis() - l).toString());

        return arraylist;
    }

    protected final void onPostExecute(Object obj)
    {

        List<FileInfo> result = (ArrayList<FileInfo>) obj;
        super.onPostExecute(result);
        List<FileInfo> itemsList = manager.getItems();
        for (FileInfo fileinfo : result)
        {
            // Uses the same FileInfo.equals test as doInBackground, so an entry kept in place is
            // not listed twice.
            if (!itemsList.contains(fileinfo))
            {
                itemsList.add(fileinfo);
            }
        }
        // Items are listed either way; only the upload start is skipped in this case.
        if (pendingFiles.overwrite
                && !ConnectionTask.isWifi(DBankApplication.getInstance()))
        {
            pendingFiles = null;
        }
        else
        {
            manager.startPendingUploads();
            pendingFiles = null;
        }

        // Publishes the merged list under key 1 in comparator order.
        manager.sortAndStore((ArrayList<FileInfo>) itemsList);
    }

    AddFilesTask(UploadManager uploadmanager, UploadBatch uploadbatch, int i)
    {
        super();
        this.manager = uploadmanager;
        pendingFiles = uploadbatch;
        groupId = i;
    }
}
