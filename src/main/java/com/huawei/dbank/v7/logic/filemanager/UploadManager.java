/*
 * Keeps the upload item list and its provider rows in step, and drives the uploads through
 * TaskHolder. Items live in the ObservableValueMap under key 1, a finished group's items under key
 * 2, and the last item completed or cancelled under key 3. The status codes are 1 running, 2 done,
 * 3 queued, 4 paused, 5 stopped and 0 removed. The stored itemStatus adds 10 when the item's
 * isDirectory flag is set, and bulk queries add 10 when active is true. Single-item changes are
 * written by row _id, which is held in fileType.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.ObservableValueMap;
import com.huawei.dbank.v7.logic.ValueListener;
import com.huawei.dbank.v7.logic.request.SetUpdateAttrRequest;
import com.huawei.dbank.v7.service.data.DBankProvider;
import com.huawei.dbank.v7.service.data.UploadItemColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 文件上传Manager
 */
final class UploadManager extends ObservableValueMap
{

    final static boolean assertionsDisabled = !com.huawei.dbank.v7.logic.filemanager.UploadManager.class
            .desiredAssertionStatus();

    TaskHolder taskHolder;

    private TaskComparator comparator;

    /**
     * Set when the start notification is shown, so it appears once per run; cleared when
     * updateServiceState ends the run.
     */
    private boolean serviceRunning;

    /**
     * Because the bulk queries add 10 when this is true, they only match rows whose isDirectory
     * flag equals it.
     */
    boolean active;

    public UploadManager(ValueListener valuelistener)
    {
        super(valuelistener);
        // Starts true, so items added by AddFilesTask are stored with the 10 offset.
        active = true;
        serviceRunning = false;
        taskHolder = new TaskHolder(this);
        comparator = new TaskComparator(this, (byte) 0);
    }

    /**
     * Builds an item from the current cursor row without moving the cursor; progress is always
     * reset to 0. Example: itemStatus 13, uploadPath "/a/" and saveName "b.txt" give status 3,
     * isDirectory true and path "/a/b.txt". With assertions disabled, a null cursor yields null.
     */
    static FileInfo toFileInfo(Cursor cursor)
    {
        FileInfo fileinfo = null;
        if (cursor == null)
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            int i = cursor.getInt(cursor.getColumnIndex("itemStatus"));
            String s = cursor.getString(cursor.getColumnIndex("saveName"));
            String s1 = cursor.getString(cursor.getColumnIndex("uploadPath"));
            fileinfo = new FileInfo();
            fileinfo.fileType = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            fileinfo.flags = cursor.getInt(cursor.getColumnIndex("groupId"));
            fileinfo.status = i % 10;
            fileinfo.progress = 0;
            fileinfo.size = cursor.getLong(cursor.getColumnIndex("itemSize"));
            fileinfo.modifiedTime = cursor.getLong(cursor
                    .getColumnIndex("uploadLength"));
            fileinfo.createTime = cursor.getInt(cursor
                    .getColumnIndex("data1"));
            // True only for stored values 10 to 19.
            fileinfo.isDirectory = i / 10 == 1;
            fileinfo.name = cursor.getString(cursor
                    .getColumnIndex("filePath"));
            fileinfo.path = (new StringBuilder(String.valueOf(s1)))
                    .append(s).toString();
            fileinfo.remoteUrl = cursor.getString(cursor
                    .getColumnIndex("uploadTime"));
        }
        return fileinfo;
    }

    /**
     * Cancels every transfer, shows the quota notice, and marks queued and running items as 5 in
     * memory and in the provider. Unlike pauseAll, this does not requeue them.
     */
    void resetAll()
    {
        taskHolder.cancelAll();
        UploadNotifier.getInstance().showQuotaExceeded();
        ArrayList<FileInfo> list = getItems();
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            FileInfo fileinfo = iterator.next();
            if (fileinfo.status == 1 || fileinfo.status == 3)
            {
                fileinfo.status = 5;
            }
        } while (true);
        sortAndStore(list);
        android.content.ContentResolver resolver = DBankApplication
                .getInstance().getContentResolver();
        android.content.ContentValues contentvalues = new ContentValues();
        contentvalues.put("itemStatus", Integer
                .valueOf((active ? 10 : 0) + 5));
        // Example: with active true, rows stored as 11 or 13 become 15.
        String s = (new StringBuilder("itemStatus = ")).append(
                (active ? 10 : 0) + 1).append(" OR itemStatus = ")
                .append((active ? 10 : 0) + 3).toString();
        resolver.update(UploadItemColumns.contentUri, contentvalues, s, null);
    }

    /**
     * Only a running item that is still in the list is completed. It is marked done, its uploaded
     * length is set to its size, its row is saved, and its task is dropped. It is then published
     * under key 3, and a SetUpdateAttrRequest is queued for its cloud path. refreshGroupState then
     * publishes the finished group or starts the next upload. A null item or another status throws
     * when assertions are enabled.
     */
    void completeItem(FileInfo fileinfo)
    {
        if (fileinfo != null && fileinfo.status == 1)
        {
            ArrayList<FileInfo> list = getItems();
            if (list.contains(fileinfo))
            {
                fileinfo.status = 2;
                fileinfo.modifiedTime = fileinfo.size;
                updateRecord(fileinfo);
                taskHolder.stopTask(fileinfo);
                sortAndStore(list);
                update(3, fileinfo);
                String s = fileinfo.path;
                SetUpdateAttrRequest.getInstance().enqueue(s);
                refreshGroupState(fileinfo);
            }
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    /**
     * Queued, running or stopped items become running, with l as the uploaded length. Nothing is
     * written when the item is already running at that length, so repeated reports cost no
     * provider update.
     */
    void setUploadingProgress(FileInfo fileinfo, long l)
    {
        if (fileinfo != null
                && (fileinfo.status == 3 || fileinfo.status == 1 || fileinfo.status == 5))
        {
            ArrayList<FileInfo> list = getItems();
            if (list.contains(fileinfo))
            {
                if (fileinfo.status != 1 || fileinfo.modifiedTime != l)
                {
                    fileinfo.status = 1;
                    fileinfo.modifiedTime = l;
                    updateServiceState(fileinfo);
                    updateRecord(fileinfo);
                    sortAndStore(list);
                }
            }
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    /**
     * A failed sort is logged and the list is stored unsorted. The list is always published under
     * key 1, so callers use this method to notify listeners after changing the list.
     */
    void sortAndStore(ArrayList<FileInfo> arraylist)
    {
        if (arraylist != null && arraylist.size() > 0)
        {
            try
            {
                Collections.sort(arraylist, comparator);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        update(1, arraylist);
    }

    /**
     * Passes empty lists for keys 1 and 2 and null for key 3 to onValueChanged, then stores the
     * same values; the provider and running tasks are not touched.
     */
    public final boolean reloadAll()
    {
        onValueChanged(1, new ArrayList<FileInfo>());
        onValueChanged(2, new ArrayList<FileInfo>());
        onValueChanged(3, null);
        clearLists();
        return true;
    }

    protected final void clearLists()
    {
        update(1, new ArrayList<FileInfo>());
        update(2, new ArrayList<FileInfo>());
        update(3, null);
    }

    /**
     * Inserts list as new rows and updates list1 by _id inside one provider transaction.
     * markTransactionSuccessful runs only after both loops finish; on an exception the transaction
     * is ended unmarked and the error is only logged. Example: an insert URI ending in "/42" sets
     * that item's fileType to 42.
     */
    public static void saveRecords(
            List<FileInfo> list, List<FileInfo> list1)
    {
        try
        {
            DBankProvider.beginDbTransaction();
            try
            {
            ContentResolver contentresolver = DBankApplication.getInstance()
                    .getContentResolver();
            Iterator<FileInfo> iterator = list.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                FileInfo fileinfo1 = iterator.next();
                android.content.ContentValues contentvalues = toContentValues(fileinfo1);
                android.net.Uri uri = contentresolver.insert(
                        UploadItemColumns.contentUri, contentvalues);
                fileinfo1.fileType = Integer.parseInt(uri.getPath().substring(
                        uri.getPath().lastIndexOf("/") + 1));
            } while (true);
            ContentResolver contentresolver1 = DBankApplication
                    .getInstance().getContentResolver();
            Iterator<FileInfo> iterator1 = list1.iterator();
            do
            {
                if (!iterator1.hasNext())
                {
                    break;
                }
                FileInfo fileinfo = iterator1.next();
                android.content.ContentValues contentvalues1 = toContentValues(fileinfo);
                String s = (new StringBuilder("_id = "))
                        .append(fileinfo.fileType).toString();
                contentresolver1.update(UploadItemColumns.contentUri,
                        contentvalues1, s, null);
            } while (true);
                DBankProvider.markTransactionSuccessful();
            }
            finally
            {
                DBankProvider.endDbTransaction();
            }
        }
        catch (Exception exception)
        {
            Log.e("update manager model", (new StringBuilder(
                    "updateRecordsDatabase():")).append(exception.toString())
                    .toString());
        }
    }

    /**
     * Stops the item's task, marks it 5, saves it and publishes it under key 3, then lets
     * refreshGroupState finish the group or start the next item. Items not in the list are
     * ignored.
     */
    void cancelItem(FileInfo fileinfo)
    {
        if (fileinfo == null)
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            ArrayList<FileInfo> list = getItems();
            if (list.contains(fileinfo))
            {
                taskHolder.stopTask(fileinfo);
                fileinfo.status = 5;
                updateRecord(fileinfo);
                sortAndStore(list);
                update(3, fileinfo);
                refreshGroupState(fileinfo);
            }
        }
    }

    /**
     * For a running item in the list, rewrites its whole row with data1 set to l; the in-memory
     * createTime is left unchanged.
     */
    void setCreateTime(FileInfo fileinfo, long l)
    {
        if (fileinfo != null && fileinfo.status == 1)
        {
            ArrayList<FileInfo> list = getItems();
            if (list.contains(fileinfo))
            {
                android.content.ContentResolver contentresolver = DBankApplication
                        .getInstance().getContentResolver();
                android.content.ContentValues contentvalues = toContentValues(fileinfo);
                contentvalues.put("data1", Long.valueOf(l));
                String s = (new StringBuilder("_id = "))
                        .append(fileinfo.fileType).toString();
                contentresolver.update(UploadItemColumns.contentUri,
                        contentvalues, s, null);
            }
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    /**
     * Example: the given item is in group 7, which holds items with status 2 and 5, and group 8
     * holds one item with status 3. Key 2 receives the two group-7 items and the notification run
     * ends. Because group 8 is pending, startPendingUploads runs if resetIfIdle finds no tracked
     * task queued or running.
     */
    final void refreshGroupState(FileInfo fileinfo)
    {
        ArrayList<FileInfo> list = getItems();
        ArrayList<FileInfo> list1 = new ArrayList<FileInfo>();

        boolean isFullCompleted = true;
        boolean isCurrentGroupCompleted = true;

        // The scan stops at the first queued or running item of this group; pending items of
        // other groups only clear isCurrentGroupCompleted.
        for (FileInfo fileinfo1 : list)
        {
            if (fileinfo1.flags == fileinfo.flags)
            {
                if (fileinfo1.status == 2 || fileinfo1.status == 5)
                {
                    list1.add(fileinfo1);
                }
                else if (fileinfo1.status == 3 || fileinfo1.status == 1)
                {
                    isFullCompleted = false;
                    break;
                }
            }
            else if (fileinfo1.status == 3 || fileinfo1.status == 1)
            {
                isCurrentGroupCompleted = false;
                continue;
            }
        }

        if (isFullCompleted)
        {
            update(2, list1);
            updateServiceState(null);
        }

        if (!isFullCompleted || !isCurrentGroupCompleted)
        {
            if (taskHolder.resetIfIdle())
            {
                startPendingUploads();
            }
        }
    }

    /**
     * Splits name and path at the last "/". Example: name "/sdcard/a.jpg" and path "/Photos/a.jpg"
     * give itemName "a.jpg", uploadPath "/Photos/" and saveName "a.jpg". A path with no "/" gives
     * an empty uploadPath and the whole path as saveName. _id is not included, so callers choose
     * between an insert and an update by fileType.
     */
    static ContentValues toContentValues(FileInfo fileinfo)
    {
        ContentValues contentvalues = null;
        if (fileinfo == null)
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            String s = fileinfo.name.substring(fileinfo.name
                    .lastIndexOf("/") + 1);
            String s1 = fileinfo.path.substring(fileinfo.path
                    .lastIndexOf("/") + 1);
            String s2 = fileinfo.path.substring(0, fileinfo.path
                    .lastIndexOf("/") + 1);
            contentvalues = new ContentValues();
            contentvalues.put("itemName", s);
            contentvalues.put("uploadPath", s2);
            contentvalues.put("filePath", fileinfo.name);
            contentvalues.put("itemSize", Long.valueOf(fileinfo.size));
            contentvalues.put("itemStatus", Integer
                    .valueOf(fileinfo.status + (fileinfo.isDirectory ? 10 : 0)));
            contentvalues.put("uploadTime", fileinfo.remoteUrl);
            contentvalues.put("saveName", s1);
            // The uploaded length is stored as a long for this column.
            contentvalues.put("uploadLength", Long
                    .valueOf(fileinfo.modifiedTime));
            contentvalues.put("rootfs", "/Netdisk/");
            contentvalues.put("data1", Long.valueOf(fileinfo.createTime));
        }
        return contentvalues;
    }

    /**
     * Rewrites every stored column of the row whose _id equals fileType.
     */
    static void updateRecord(FileInfo fileinfo)
    {
        android.content.ContentResolver contentresolver = DBankApplication
                .getInstance().getContentResolver();
        android.content.ContentValues contentvalues = toContentValues(fileinfo);
        String s = (new StringBuilder("_id = "))
                .append(fileinfo.fileType).toString();
        contentresolver.update(UploadItemColumns.contentUri, contentvalues, s,
                null);
    }

    /**
     * Deletes by fileType, the row _id.
     */
    private static void deleteRecord(FileInfo fileinfo)
    {
        android.content.ContentResolver contentresolver = DBankApplication
                .getInstance().getContentResolver();
        String s = (new StringBuilder("_id = "))
                .append(fileinfo.fileType).toString();
        contentresolver.delete(UploadItemColumns.contentUri, s, null);
    }

    /**
     * A null item, or nothing queued or running, ends the run with the result notification.
     * Otherwise the start notification is shown once per run, then progress for the item.
     */
    final void updateServiceState(FileInfo fileinfo)
    {
        if (countWaiting() == 0 || fileinfo == null)
        {
            UploadNotifier.getInstance().showResultNotification();
            serviceRunning = false;
        }
        else
        {
            if (!serviceRunning)
            {
                serviceRunning = true;
                UploadNotifier.getInstance().showStartNotification();
            }
            UploadNotifier.getInstance().showProgress(fileinfo);
        }
    }

    /**
     * The item is marked paused before the cancel, so TaskHolder's status checks no longer count
     * it even if the cancel fails and its entry stays. refreshGroupState may then start the next
     * queued item.
     */
    protected final void pauseItem(FileInfo fileinfo)
    {
        if (fileinfo != null
                && (fileinfo.status == 1 || fileinfo.status == 3))
        {
            fileinfo.status = 4;
            taskHolder.cancelIfDone(fileinfo);
            updateRecord(fileinfo);
            refreshGroupState(fileinfo);
            sortAndStore(getItems());
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    /**
     * Starts an AddFilesTask only when both path lists exist and have equal sizes; other batches
     * are dropped, or throw when assertions are enabled.
     */
    protected final void addFiles(UploadBatch uploadbatch, int i)
    {
        if (uploadbatch != null && uploadbatch.sourcePaths == null
                || uploadbatch.targetPaths == null
                || uploadbatch.sourcePaths.size() != uploadbatch.targetPaths.size())
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            (new AddFilesTask(this, uploadbatch, i)).execute(new Void[0]);
        }
    }

    public final boolean isActive()
    {
        return active;
    }

    /**
     * Sorts the list and walks it in comparator order, handing queued or running items to
     * TaskHolder. The walk stops as soon as TaskHolder tracks a queued or running task, so at most
     * one new upload starts per call. Holding the manager's lock keeps two callers of this method
     * from each starting a task in the same pass.
     */
    public final void startPendingUploads()
    {
        ArrayList<FileInfo> list = getItems();
        Collections.sort(list, comparator);
        synchronized (UploadManager.this)
        {
            Iterator<FileInfo> iterator = list.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                FileInfo fileinfo = iterator.next();
                if (taskHolder.countActive() > 0)
                {
                    break;
                }
                if (fileinfo.status == 3 || fileinfo.status == 1)
                {
                    taskHolder.startTask(fileinfo,
                            new UploadHandler(this, fileinfo));
                }
            } while (true);
        }
    }

    /**
     * Handles queued, running and paused items; items with status 2 or 5 go through
     * removeFinished. The item is dropped from the list, its task cancelled and its row deleted.
     */
    protected final void removeItem(FileInfo fileinfo)
    {
        if (fileinfo != null
                && (fileinfo.status == 1 || fileinfo.status == 3
                        || fileinfo.status == 4))
        {
            ArrayList<FileInfo> list = getItems();
            list.remove(fileinfo);
            // Set before refreshGroupState, so this item no longer counts as pending in TaskHolder
            // even if its entry stays after a failed cancel.
            fileinfo.status = 0;
            taskHolder.cancelIfDone(fileinfo);
            deleteRecord(fileinfo);
            refreshGroupState(fileinfo);
            sortAndStore(list);
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    protected final void loadRecords()
    {
        (new LoadRecordsTask(this, (byte) 0)).execute(new Void[0]);
    }

    /**
     * Drops a done or stopped item and deletes its row; task and group state are not touched.
     */
    protected final void removeFinished(
            FileInfo fileinfo)
    {
        if (fileinfo != null
                && (fileinfo.status == 2 || fileinfo.status == 5))
        {
            ArrayList<FileInfo> list = getItems();
            list.remove(fileinfo);
            deleteRecord(fileinfo);
            sortAndStore(list);
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    /**
     * Cancels all transfers and moves running items back to queued in memory and in the provider,
     * so the next startPendingUploads picks them up again. Example: with active false, rows stored
     * as 1 become 3.
     */
    protected final void pauseAll()
    {
        taskHolder.cancelAll();
        ArrayList<FileInfo> list = getItems();
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            FileInfo fileinfo = iterator.next();
            if (fileinfo.status == 1)
            {
                fileinfo.status = 3;
            }
        } while (true);
        sortAndStore(list);
        android.content.ContentResolver contentresolver = DBankApplication
                .getInstance().getContentResolver();
        android.content.ContentValues contentvalues = new ContentValues();
        contentvalues.put("itemStatus", Integer
                .valueOf((active ? 10 : 0) + 3));
        String s = (new StringBuilder("itemStatus = "))
                .append((active ? 10 : 0) + 1).toString();
        contentresolver.update(UploadItemColumns.contentUri, contentvalues, s,
                null);
    }

    /**
     * Requeues a paused item. Status 3 is set before startPendingUploads so this item is eligible
     * to start. With AppConfig.wifiOnlyTransfer set and no wifi, only a toast is shown and the
     * item stays paused.
     */
    protected final void startItem(FileInfo fileinfo)
    {
        if (fileinfo != null
                && fileinfo.status == 4)
        {
            //判断是否仅在wifi下传输文件
            boolean isWifiAvailable = DBankApplication.getInstance().isWifiConnected();
            if (AppConfig.wifiOnlyTransfer && !isWifiAvailable)
            {
                Toast.makeText(AppConfig.appContext, "您设置了仅在wifi下传输", Toast.LENGTH_SHORT).show();
            }
            else
            {
                fileinfo.status = 3;
                startPendingUploads();
                updateRecord(fileinfo);
                sortAndStore(getItems());
            }
        }
        else if (!assertionsDisabled)
        {
            throw new AssertionError();
        }
    }

    protected final ArrayList<FileInfo> getItems()
    {
        return (ArrayList<FileInfo>) get(1);
    }

    /**
     * The item is set to queued and submitted straight to TaskHolder, without the one-at-a-time
     * check in startPendingUploads. Without a network it stays queued with no task.
     */
    public final void retryItem(FileInfo fileinfo)
    {
        if (fileinfo == null || fileinfo.status != 5)
        {
            if (!assertionsDisabled)
            {
                throw new AssertionError();
            }
        }
        else
        {
            fileinfo.status = 3;
            taskHolder.startTask(fileinfo, new UploadHandler(this, fileinfo));
            updateRecord(fileinfo);
            sortAndStore(getItems());
        }
    }

    protected final ArrayList<FileInfo> getFinishedList()
    {
        return (ArrayList<FileInfo>) get(2);
    }

    /**
     * Pauses every queued or running item. Unlike pauseAll, task entries survive a failed cancel,
     * and nothing is written or published when no item changed. Example: with active true, rows
     * stored as 11 or 13 become 14.
     */
    protected final void pauseAllRunning()
    {
        ArrayList<FileInfo> list = getItems();
        boolean flag = false;
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            FileInfo fileinfo = iterator.next();
            if (fileinfo.status == 3 || fileinfo.status == 1)
            {
                fileinfo.status = 4;
                taskHolder.cancelIfDone(fileinfo);
                flag = true;
            }
        } while (true);
        if (flag)
        {
            android.content.ContentResolver contentresolver = DBankApplication
                    .getInstance().getContentResolver();
            android.content.ContentValues contentvalues = new ContentValues();
            contentvalues.put("itemStatus", Integer
                    .valueOf((active ? 10 : 0) + 4));
            String s = (new StringBuilder("itemStatus = "))
                    .append((active ? 10 : 0) + 1).append(" or itemStatus = ")
                    .append((active ? 10 : 0) + 3).toString();
            contentresolver.update(UploadItemColumns.contentUri,
                    contentvalues, s, null);
            sortAndStore(list);
        }
    }

    /**
     * pauseAll runs first, so transfers are cancelled before removal. Then every item not done is
     * removed, and rows stored as 1, 3, 4 or 5 are deleted. An empty list returns before the
     * notification is touched.
     */
    protected final void clearUnfinished()
    {
        pauseAll();
        ArrayList<FileInfo> list = getItems();
        if (list.size() == 0)
        {
            return;
        }

        updateServiceState(null);
        boolean flag = false;
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            if (iterator.next().status != 2)
            {
                iterator.remove();
                flag = true;
            }
        } while (true);
        if (flag)
        {
            android.content.ContentResolver contentresolver = DBankApplication
                    .getInstance().getContentResolver();
            String as[] =
            { String.valueOf((active ? 10 : 0) + 1),
                    String.valueOf((active ? 10 : 0) + 3),
                    String.valueOf((active ? 10 : 0) + 4),
                    String.valueOf((active ? 10 : 0) + 5) };
            contentresolver.delete(
                    UploadItemColumns.contentUri,
                    "itemStatus = ? OR itemStatus =  ? OR itemStatus = ? OR itemStatus = ?",
                    as);
            sortAndStore(list);
        }
    }

    /**
     * Queues paused, stopped and running items in memory, then calls startPendingUploads even when
     * none changed. The provider rewrite matches only rows stored as paused.
     */
    protected final void resumeAllPaused()
    {
        ArrayList<FileInfo> list = getItems();
        boolean flag = false;
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            FileInfo fileinfo = iterator.next();
            if (fileinfo.status == 4 || fileinfo.status == 5
                    || fileinfo.status == 1)
            {
                fileinfo.status = 3;
                flag = true;
            }
        } while (true);
        startPendingUploads();
        if (flag)
        {
            android.content.ContentResolver contentresolver = DBankApplication
                    .getInstance().getContentResolver();
            android.content.ContentValues contentvalues = new ContentValues();
            contentvalues.put("itemStatus", Integer
                    .valueOf((active ? 10 : 0) + 3));
            String s = (new StringBuilder("itemStatus = "))
                    .append((active ? 10 : 0) + 4).toString();
            contentresolver.update(UploadItemColumns.contentUri,
                    contentvalues, s, null);
            sortAndStore(list);
        }
    }

    /**
     * Drops completed and status-5 items from the list, deletes rows stored as 2 or 5, then empties the
     * finished list under key 2.
     */
    protected final void clearSucceeded()
    {
        ArrayList<FileInfo> list = getItems();
        boolean flag = false;
        Iterator<FileInfo> iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            int status = iterator.next().status;
            if (status == 2 || status == 5)
            {
                iterator.remove();
                flag = true;
            }
        } while (true);
        if (flag)
        {
            android.content.ContentResolver contentresolver = DBankApplication
                    .getInstance().getContentResolver();
            String s = (new StringBuilder("itemStatus = "))
                    .append((active ? 10 : 0) + 2)
                    .append(" or itemStatus = ")
                    .append((active ? 10 : 0) + 5).toString();
            contentresolver.delete(UploadItemColumns.contentUri, s,
                    null);
            sortAndStore(list);
            update(2, new ArrayList<FileInfo>());
        }
    }

    /**
     * Counts queued or running items in the whole list, not only tracked ones; updateServiceState
     * ends the run when this is zero.
     */
    protected final int countWaiting()
    {
        int i = 0;
        Iterator<FileInfo> iterator = getItems().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            FileInfo fileinfo = iterator.next();
            if (fileinfo.status == 3 || fileinfo.status == 1)
            {
                i++;
            }
        } while (true);
        return i;
    }
}
