/*
 * Holds the state of one file upload: its id, target directory, local path, size, transfer handle
 * and last reported progress. runBackup creates one for each existing local file and registers it
 * in activeUploads. onFileProgress updates its progress, and cancelling uses its handle.
 */
package com.huawei.dbank.v7.logic.upload.album;

import com.huawei.dbank.base.service.task.BaseTransfer;

public final class BackupItem
{
    private int         fileId   = -1;
    private String      filePath;
    private String      albumName;
    private long        fileSize = 0L;
    private BaseTransfer uploadTask;
    
    /**
     * -2 until a success callback arrives; onFileProgress then stores 0 to 100, and
     * getUnfinishedFiles reports only values other than -2, -1 and 100.
     */
    private int         progress = -2;
    final AlbumBackupManager manager;
    
    public final int getProgress()
    {
        return progress;
    }

    public final int getFileId()
    {
        return fileId;
    }

	public BackupItem(AlbumBackupManager albumbackupmanager, int aid, String path, String localfilepath, long length)
    {
	    this.manager = albumbackupmanager;
        fileId = aid;    
        albumName = path;
        filePath = localfilepath;
        uploadTask = null;
        fileSize = length;
        progress = -2;
    }

    public final BaseTransfer getUploadTask()
    {
        return uploadTask;
    }

    public final void setProgress(int p)
    {
        progress = p;
    }

    public final void setUploadTask(BaseTransfer session)
    {
        uploadTask = session;
    }
}
