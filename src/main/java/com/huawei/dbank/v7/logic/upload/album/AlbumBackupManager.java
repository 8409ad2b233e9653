/*
 * Singleton that backs up local photo albums by uploading their files to remote album directories.
 * prepareBackup must run first: it sets the status to 2, creates transferSession and loads
 * albumInfos and pendingAlbums. runBackup then goes through the albums one at a time, submits one
 * upload task per existing local file and waits on the manager's own monitor. Upload callbacks
 * arrive in onFileProgress, which updates the BackupItem entries in activeUploads and the album
 * percentage, and calls notify once the table is empty. Stop, cancel and album-change requests
 * reach the same wait through BackupStateThread, which sets finishCode before it notifies.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.album.AlbumSync;
import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 相册的备份管理类
 */
public final class AlbumBackupManager
{
    /**
     * Created lazily by getInstance; prepareBackup sets it back to null when there is nothing to
     * back up, so the next getInstance call builds a new manager.
     */
    private static AlbumBackupManager instance = null;
    /**
     * Set at the end of each outer pass of runBackup and checked at the top of the next pass,
     * where it is cleared and the loop ends.
     */
    private boolean                   restartRequested   = false;
    TaskPool                          transferSession    = null;
    /**
     * TaskInfo entries from getSortedAlbumImages; their getCount() is used as the album id, and
     * setTotal(1) or setTotal(2) records a done or paused state.
     */
    List                              pendingAlbums      = null;
    /**
     * Values used here: -1 idle, 0 scanning, 2 preparing, 3 waiting on uploads; triggerAutoBackup
     * starts a new run only at -1.
     */
    int                               backupStatus       = -1;
    /**
     * Outcome of the wait on the current album: -1 none yet, 1 every registered upload ended, 0
     * cancel, 2 stop, 3 current album changed.
     */
    int                               finishCode         = -1;
    public TaskInfo                   currentAlbum       = null;
    private boolean                   rescanRequested    = false;
    private boolean                   dataChanged        = false;
    /**
     * currentTotal is the file count of the current album; remaining counts down on each file that
     * reaches 100 and drives the album percentage.
     */
    private int                       currentTotal       = 0;
    private int                       remaining          = 0;
    private int                       currentAlbumId     = -1;
    /**
     * SyncState list for the current album; onFileProgress and getUnfinishedFiles find a file in
     * it by matching getType() to the file id.
     */
    private List                      currentFiles       = null;
    /**
     * Receives each file whose upload reports -1 in onFileProgress; it is cleared when runBackup
     * ends.
     */
    private List                      completedFiles     = null;
    /**
     * Scan directories; resolveAlbumDir matches an album title against their URLs.
     */
    public List                       albumInfos         = null; 
    /**
     * Maps each file id (autoboxed Integer) to its BackupItem; readers and writers synchronize on
     * this table while they iterate or change it.
     */
    private Hashtable                 activeUploads      = null;           //所有正在上传的相册文件列表
    boolean                           stopRequested      = false;          //用户要求停止(前台调用)

    private AlbumBackupManager()
    {

    }

    /**
     * Finds the first albumInfos entry whose URL equals src, ignoring case. If that entry has a
     * non-empty author, the author is returned as the remote directory; otherwise a directory
     * named after the album is created under netdiskPhotoDirectory. Returns null when nothing
     * matches or when creation ends with any code other than 0.
     */
    private String resolveAlbumDir(String src)
    {
        String dst = null;
        ResourceInfo findedAlbum = null;
        boolean found = false;
        for (int i = 0; i < albumInfos.size(); i++)
        {
            findedAlbum = (ResourceInfo) albumInfos.get(i);
            if (findedAlbum.getUrl().compareToIgnoreCase(src) == 0)
            {
                found = true;
                break;
            }
        }

        if (found)
        {
            dst = findedAlbum.getAuthor();
            if (dst == null || dst.length() == 0)
            {
                int ret = 1;
                String dstTest = AppConfig.netdiskPhotoDirectory + findedAlbum.getName();
                ret = MakeDirRequest.getInstance().createDirectory(dstTest, AlbumFileCache.writeDbankFile(src));
                if (ret == 0)
                {
                    dst = dstTest;
                }
                else if (ret == 301 || ret == 302)
                {
                    // 目录已存在时追加序号重试
                    int i = 1;
                    // For an album named "Trip" whose directory creation returns 301 or 302, this
                    // tries "Trip1", then "Trip2", and so on, until a code other than 301 or 302
                    // comes back; only a final 0 gives a path.
                    Integer val = new Integer(i);
                    while (ret == 301 || ret == 302)
                    {
                        dstTest = AppConfig.netdiskPhotoDirectory + findedAlbum.getName() + val.toString();
                        ret = MakeDirRequest.getInstance().createDirectory(dstTest, AlbumFileCache.writeDbankFile(src));
                        i++;
                        val = new Integer(i);
                    }
                    if (ret == 0)
                    {
                        dst = dstTest;
                    }
                }
            }
        }
        return dst;
    }

    /**
     * 通过调度管理实例化相册管理对象
     * 
     * @return 相册管理对象
     */
    public static AlbumBackupManager getInstance()
    {
        if (instance == null)
        {
            instance = new AlbumBackupManager();
        }

        return instance;
    }

    /**
     * 判断网络类型
     * 
     * @return true or false
     */
    public static boolean canBackupOnNetwork()
    {
        // Returns true only when the network is connected and either the wifi-only setting is off
        // or wifi is connected.
        boolean isAllow = false;

        if (!DBankApplication.getInstance().isNetworkConnected())
        {
            Log.i("AlbumUploadManager", "网络未连接返回");
        }
        else
        {
            boolean isWifiConn = DBankApplication.getInstance().isWifiConnected();

            // 判断当前是否是移动网络并且设置是只有wifi时才做备份
            if (AppConfig.wifiOnlyTransfer = AppConfig.appContext.getSharedPreferences("MyPrefsFile", 0).getBoolean("setting_wifi",
                    true))
            {
                if (!isWifiConn)
                {
                    Log.i("AlbumUploadManager", "设置为Wifi启动备份，但此时不时wifi连接。返回");
                    // Broadcasts a toast request telling the user that wifi-only mode is on; the
                    // method then returns false.
                    Intent intent = new Intent();
                    intent.setAction("com.huawei.dbank.showToast");
                    intent.putExtra("msg", "您已开启仅在wifi环境下使用");
                    AppConfig.appContext.sendBroadcast(intent);
                }
                else
                {
                    isAllow = true;
                }
            }
            else
            {
                isAllow = true;
            }
        }

        return isAllow;
    }

    /**
     * 
     * <判断是否有相册未完成备份>
     */
    public static boolean hasPendingFiles()
    {
        // Returns true as soon as one album that is not marked 1 has at least one item from
        // getAlbumItems; returns false when no user agent is set or the album list is empty.
        boolean answer = false;
        AlbumLogic logic = AlbumLogic.getInstance();
        List albums = (AppConfig.userAgent != null) ? logic.getSortedAlbumImages(AppConfig.userAgent) : null;
        if ((albums == null) || (albums.size() == 0))
        {
            return false;
        }
        TaskInfo albumItem = null;
        List list = null;
        Iterator iter = albums.iterator();
        while (iter.hasNext())
        {
            albumItem = (TaskInfo) iter.next();
            if ((albumItem != null) && (albumItem.getTotal() != 1))
            {
                list = AlbumLogic.getInstance().getAlbumItems(AppConfig.userAgent, albumItem.getCount());
                if (list.size() > 0)
                {
                    answer = true;
                    break;
                }
            }
        }

        return answer;
    }

    /**
     * 获取当前备份的相册
     * 
     * @return 备份的相册
     */
    public final TaskInfo getCurrentAlbum()
    {
        // Returns null while a stop is requested, even if runBackup has not yet cleared
        // currentAlbum.
        return stopRequested ? null : currentAlbum;
    }

    /**
     * 将相册标记为已完成
     * 
     * @param albumid 相册的ID
     */
    public final void markAlbumDone(int albumid)
    {
        // For the album being uploaded, cancelBackup leads to finishCode 0, and runBackup then
        // cancels the uploads and marks the album 1. For any other album, only the first pending
        // entry with that id is marked 1, so runBackup's scan skips it.
        if (albumid == currentAlbumId)
        {
            cancelBackup();
        }
        else
        {
            if (pendingAlbums != null && pendingAlbums.size() != 0)
            {
                Iterator iter = pendingAlbums.iterator();
                TaskInfo nextItem = null;
                while (iter.hasNext())
                {
                    nextItem = (TaskInfo) iter.next();
                    if (nextItem.getCount() == albumid)
                    {
                        nextItem.setTotal(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * <进度更新>
     * 
     * @param fileid 文件ID
     * @param percntage 上传进度，-1表示失败
     */
    public final void onFileProgress(int fileid, int percntage)
    {
        // Callbacks that arrive before runBackup has registered any upload are ignored.
        if (activeUploads == null || activeUploads.size() == 0)
        {
            return;
        }
        
        synchronized (activeUploads)
        {
            List albumfilelist = new ArrayList();
            Intent intent = new Intent();
            // The int file id is autoboxed, so it matches the Integer keys that runBackup puts
            // into the table.
            BackupItem status = (BackupItem)activeUploads.get(fileid);
            if (status != null)
            {
                // progress is set only in the success branch below, so -2 means this is the first
                // callback seen for the file.
                if (status.getProgress() == -2)
                {
                    intent.setAction("com.huawei.dbank.imageBackupStart");
                    AppConfig.appContext.sendBroadcast(intent);
                }
                // On failure the file goes to completedFiles and its entry is removed; when the
                // last entry goes, finishCode becomes 1 and runBackup is woken.
                if (percntage == -1)
                {                    
                    for (SyncState albumItem : (List<SyncState>) currentFiles)
                    {
                        if (fileid == albumItem.getType())
                        {
                            completedFiles.add(albumItem);
                            break;
                        }
                    }                    
                    activeUploads.remove(Integer.valueOf(fileid));
                    if (activeUploads.isEmpty())
                    {
                        finishCode = 1;
                        // notify needs this object's monitor, which is the one runBackup waits on.
                        synchronized (this)
                        {
                            notify();
                        }
                    }
                }
                else if (percntage != -1)
                {
                    status.setProgress(percntage);                    
                    for (SyncState albumItem : (List<SyncState>) currentFiles)
                    {
                        if (fileid == albumItem.getType())
                        {
                            albumItem.setStep(percntage);
                            if (percntage == 100)
                            {
                                // Guards the division. With currentTotal 4, the first finished
                                // file leaves remaining 3, so 100 - 3*100/4 = 25; the second gives
                                // 50. With 3 files, the first finished file gives 100 - 200/3 = 34
                                // under integer division.
                                if (currentTotal != 0)
                                {
                                    remaining--;
                                    currentAlbum.setStart(100 - (remaining * 100 / currentTotal));
                                }
                                albumItem.setDone(true);
                                albumfilelist.add(albumItem);
                            }
                            break;
                        }
                    }
                }
                if (percntage == 100)
                {                								
                    // Persists only the file marked done in this call; albumfilelist stays empty
                    // if the id was not found in currentFiles.
                    AlbumLogic.getInstance().setAlbumFiles(AppConfig.userAgent, albumfilelist);                                        
                    intent.setAction("com.huawei.dbank.imageBackupFinish");
                    AppConfig.appContext.sendBroadcast(intent);
                    // As in the failure case, removing the last entry sets finishCode 1 and wakes
                    // runBackup.
                    activeUploads.remove(Integer.valueOf(fileid));
                    if (activeUploads.isEmpty())
                    {
                        finishCode = 1;
                        synchronized (this)
                        {
                            notify();
                        }
                    }                    
                }
                else if (percntage != -1)
                {                    
                    intent.setAction("com.huawei.dbank.imageBackupRunning");
                    AppConfig.appContext.sendBroadcast(intent);
                }
            }
        }        
    }

    /**
     * 相册信息变化时的处理
     * 
     * @param album 相册的任务信息
     */
    public final void onAlbumChanged(TaskInfo album)
    {
        // Ignored until a backup has loaded pendingAlbums. For the current album,
        // BackupStateThread mode 3 sets finishCode 3, so runBackup cancels that album's uploads.
        // In both cases dataChanged is set, which stops runBackup from starting another album.
        if (pendingAlbums != null)
        {
            if (album.getCount() == currentAlbumId)
            {
                BackupStateThread thread = new BackupStateThread(this, this, 3);
                dataChanged = true;
                thread.start();
            }
            else
            {
                dataChanged = true;
            }
        }
    }

    /**
     * 相册列表变化时，标记需要重新同步
     * 
     * @param albumlist 变化的相册列表
     */
    public final void onAlbumsChanged(List albumlist)
    {
        // An empty or null list changes nothing. Otherwise dataChanged ends the current pass after
        // its album, and rescanRequested makes the next pass sync again and reload albumInfos.
        if ((albumlist == null) || (albumlist.size() == 0))
        {
            return;
        }
        dataChanged = true;
        rescanRequested = true;
    }

    /**
     * 获取完成的文件列表
     * 
     * @return 完成的文件列表
     */
    public final List getCompletedFiles()
    {
        // Returns null until runBackup has created completedFiles.
        List completedAlbums = null;
        if (completedFiles == null)
        {
            completedAlbums = null;
        }
        else
        {
            // 返回副本，completedFiles会被传输线程修改
            completedAlbums = new ArrayList();
            completedAlbums.addAll(completedFiles);
        }
        return completedAlbums;
    }

    /**
     * 暂停备份
     * 
     * @param albumid 相册的Id
     * @return true or false
     */
    public final boolean pauseAlbum(int albumid)
    {
        // Marks every pending entry with the given id as 2, the same value a stop gives the
        // current album. Returns true whenever pendingAlbums exists, even if no id matched.
        if (pendingAlbums != null)
        {
            for (TaskInfo albumItem : (List<TaskInfo>) pendingAlbums)
            {
                if (albumItem.getCount() == albumid)
                {
                    albumItem.setTotal(2);
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }
  
    /**
     * 备份整个相册的方法
     */    
    public final void runBackup()
    {    	
        // Runs on the caller's thread until the whole backup ends. Each album picked is uploaded
        // file by file, and the thread then blocks until finishCode is set. Any exception ends the
        // run, and the finally block resets the status and broadcasts the overall finish.
        List albums = null;
        int retries = 0;
        
        Intent intent = new Intent();
        // New tables on every run; onFileProgress returns early until entries have been added.
        activeUploads = new Hashtable();
        completedFiles = new ArrayList();
        try
        {        	
            do
            {                
            	if (restartRequested)
            	{
            		restartRequested = false;
            		break;
            	}
            	if (this.dataChanged == true)
            	{
            		this.dataChanged = false;
            	}
            	// The album list is reloaded on each pass, and the album scan below walks this
            	// list.
            	this.pendingAlbums = AlbumLogic.getInstance().getSortedAlbumImages(AppConfig.userAgent);
            	albums = this.pendingAlbums;
            	if (rescanRequested)
            	{
            		rescanRequested = false;            			
            		retries = 0; 
            		// A failed sync is retried: four failures in a row leave retries at 4, which
            		// ends the run without uploading anything.
            		while (AlbumSync.getInstance().startSync("/Netdisk/照片/", AppConfig.appContext) == false)
            		{
            			retries++;
            			if (retries > 3) break;
            		}            			
            		if(retries <= 3)
            		{
            			this.albumInfos = AlbumLogic.getInstance().getScanDirectories();
            		}
            		else
            		{
            			//多次同步失败，结束备份
            			break;
            		}
            	}
            	
            	Iterator iter = albums.iterator();
            	TaskInfo albumItem = null;
            	while (true)
            	{
            		String albumDirPath = null;
            		// The iterator is shared across albums, so each album is considered at most
            		// once per pass. An album is picked only if it is not marked 1, has items, and
            		// resolveAlbumDir finds a remote directory for it.
            		while (iter.hasNext())
            		{
            			albumItem = (TaskInfo) iter.next();
            			if ((albumItem != null) && (albumItem.getTotal() != 1))
            			{
            				this.currentFiles = AlbumLogic.getInstance().getAlbumItems(AppConfig.userAgent, albumItem.getCount());
            				
            				if ((this.currentFiles != null) && (!this.currentFiles.isEmpty()))
            				{
            					albumDirPath = resolveAlbumDir(albumItem.getTitle());
            					if (albumDirPath != null)
            					{
            						this.currentAlbumId = albumItem.getCount();
            						this.currentAlbum = albumItem;
            						this.currentTotal = currentFiles.size();
            						this.remaining = currentTotal;

            						// A new Intent for each album, so the action set for one album
            						// does not carry over to the next.
            						intent = new Intent();
            						break;
            					}
            				}
            			}
            		}
            		// 没有待备份的相册
            		if (albumDirPath == null)
            		{
            			break;
            		}
            		intent.setAction("com.huawei.dbank.albumBackupStart");
            		AppConfig.appContext.sendBroadcast(intent);
            		String filePath = "";
            		Iterator fileIter = currentFiles.iterator();
            		SyncState nextFile = null;
            		while (fileIter.hasNext()) {
            			nextFile = (SyncState)fileIter.next();
            			filePath = nextFile.getName();
            			File localPathFile = new File(filePath);
            			// Files missing on disk get no entry, so they never hold up the
            			// empty-table check in onFileProgress.
            			if (localPathFile.exists()) {             			
            				BackupItem bi = new BackupItem(AlbumBackupManager.this,
            						nextFile.getType(), // fileid
            						albumDirPath, // path目标相册目录
            						nextFile.getName(), // filepath
            						nextFile.getOffset() // size
            						);        	
            				AlbumUploadFileTask uploadTask = new AlbumUploadFileTask(nextFile.getName(), albumDirPath, nextFile.getType());   
            				// The handle returned by the pool is kept so that a cancel, stop or
            				// album change can cancel the upload.
            				bi.setUploadTask(this.transferSession.submit(uploadTask)); 
            				// Keyed by file id; a second file with the same id replaces the first
            				// entry.
            				activeUploads.put(nextFile.getType(), bi);
            			}
            		}            		
            		
            		// 等待中止通知
            		if (!stopRequested) 
            		{
            			backupStatus = 3;
            			synchronized (this)
            			{
            				try
            				{
            				    // The check and the wait happen under the same monitor as the
            				    // notify, so an outcome that arrived earlier is not missed. If no
            				    // file was registered, there is no wait, finishCode stays -1 and
            				    // no outcome branch runs.
            				    if (finishCode == -1 && !activeUploads.isEmpty())
            				    {
            				        this.wait();
            				    }
            				}
            				catch(InterruptedException e)
            				{
            					e.printStackTrace();
            					// An interrupt resets the status and carries on with whatever
            					// finishCode holds.
            					this.backupStatus = -1;
            				}
            			}
            		}            		
            		// A stop request overrides any other outcome.
            		if (stopRequested)
            		{
            			finishCode = 2;
            		}
            		Log.d("AlbumUploadManager", "收到通知，备份结束");
            		if ((finishCode == 0) || (finishCode == 2) || (finishCode == 3))
            		{
            			synchronized(activeUploads) 
            			{                            
            				// Cancels every upload still registered, then empties the table.
            				for (Iterator iterator = activeUploads.values().iterator(); iterator.hasNext();) 
            				{
            					BackupItem status = (BackupItem)iterator.next();
            					BaseTransfer task = status.getUploadTask();
            					task.cancel();
            				}
            				activeUploads.clear();
            			}            		
            			// Cancel marks the album 1, so later scans skip it.
            			if (finishCode == 0)
            				currentAlbum.setTotal(1);
            			else if (finishCode == 2) {
            				// Stop saves the file states, marks the album 2, clears the current
            				// album and leaves the album loop.
            				restartRequested = true;
            				AlbumLogic.getInstance().setAlbumFiles(AppConfig.userAgent, currentFiles);
            				currentAlbum.setTotal(2);
            				currentAlbum = null;
                            Log.v("backupdebug","正在备份的相册制空！");
            				currentAlbumId = -1;
            				currentTotal = 0;
            				remaining = 0;
            				break;
            			}
            			else if (finishCode == 3) {
            				// An album change leaves the album loop without touching the album's
            				// state.
            				break;
            			}            			
            		}
            		else if (finishCode == 1) {
            			// Normal completion saves the file states, sets the album's total to 0,
            			// updates the stored album and broadcasts its finish.
            			AlbumLogic.getInstance().setAlbumFiles(AppConfig.userAgent, currentFiles);            		
            			currentAlbum.setTotal(0);        	
            			AlbumLogic.getInstance().updateAlbumByName(AppConfig.userAgent, currentAlbum);        	
            			intent.setAction("com.huawei.dbank.albumBackupFinish");
            			AppConfig.appContext.sendBroadcast(intent);
            		}
            	
            		currentAlbum = null;
            		currentAlbumId = -1;
            		currentTotal = 0;
            		remaining = 0;
            		synchronized (this) 
            		{
            			activeUploads.clear();
            		}
            		// Reset so that the next album waits for a new outcome.
            		finishCode = -1;
            		// A change reported during this album ends the pass here.
            		if (true == dataChanged)
            			break;
            	}
                
                // Clears the working lists. This depends on currentFiles and albumInfos being
                // non-null; any exception here is caught below.
                this.currentFiles.clear();
                this.pendingAlbums.clear();
            	this.completedFiles.clear();
        	    this.albumInfos.clear();
        	    
                this.restartRequested = true;
                
            } while (true == this.restartRequested);
        }
        catch (Exception e)
        {
            // Only the message is logged; the finally block still runs.
            Log.e("AlbumUploadManager", "catch exception =" + e.getMessage());
        }
        finally
        {
            // Runs after every exit from the loop: it clears completedFiles, broadcasts the
            // overall finish, sets the status to idle and saves the auto-backup time.
            synchronized (this.completedFiles)
            {
                this.completedFiles.clear();
            }

            intent.setAction("com.huawei.dbank.albumBackupAllFinish");
            AppConfig.appContext.sendBroadcast(intent);

            this.backupStatus = -1;
            Log.d("AlbumUploadManager" , "备份结束，status重置 -1");
            // 保存自动备份时间
            AppUtil.saveAutoBackupTime(AppConfig.appContext, System.currentTimeMillis());
            Log.d("AlbumUploadManager" , "finally ALBUM_BACKUP_ALLFINISH");
        }
    }
       

    /**
     * 停止备份
     */
    public final void stopBackup()
    {
        // runBackup reads this flag after its wait. The state thread sets finishCode 2 and
        // notifies, so the caller does not have to take the manager's monitor itself.
        this.stopRequested = true;

        BackupStateThread stateThread = new BackupStateThread(this, this, 1);
        stateThread.start();
        Log.d("AlbumUploadManager", "StopBackup");
    }

    /**
     * 取消当前相册的备份
     */
    public final void cancelBackup()
    {
        // Mode 2 sets finishCode 0, which makes runBackup cancel the current album's uploads and
        // mark the album done.
        BackupStateThread stateThread = new BackupStateThread(this, this, 2);
        stateThread.start();
    }

    /**
     * 准备备份
     * 
     * @return 是否可以开始备份
     */
    public final boolean prepareBackup()
    {
        boolean bok = false;

        this.backupStatus = 2;
        this.stopRequested = false;
        // A stop or cancel that came while idle leaves its code behind; runBackup waits only on -1.
        this.finishCode = -1;

        Log.i("AlbumUploadManager", "扫描完成， 执行备份处理");

        // A new TaskPool on every prepare; runBackup submits all its uploads to it.
        this.transferSession = new TaskPool(1);

        AlbumLogic albumLogic = AlbumLogic.getInstance();
        // Each failure path drops the pool and the singleton, so the next getInstance builds a new
        // manager, and the method returns false.
        if (AppConfig.userAgent == null)
        {
            this.transferSession = null;
            instance = null;
        }
        else
        {
            this.pendingAlbums = albumLogic.getSortedAlbumImages(AppConfig.userAgent);
            if ((this.pendingAlbums == null) || (this.pendingAlbums.isEmpty()))
            {
                this.transferSession = null;
                instance = null;
            }
            else
            {
                // The result for the root photo directory is only logged; it does not affect the
                // return value.
                int ret = MakeDirRequest.getInstance().createDirectory("/Netdisk/照片/", "");
                if (ret == 0 || ret == 301 || ret == 302 || ret == 402 || ret == 401)
                {
                    Log.i("AlbumUploadManager", "照片目录已存在");
                }

                String dstTest = AppConfig.netdiskPhotoDirectory;
                // Only 0, 301 or 302 lets preparation continue; any other code returns false
                // without resetting the singleton.
                ret = MakeDirRequest.getInstance().createDirectory(dstTest, null);
                if (ret == 0 || ret == 301 || ret == 302)
                {
                    this.albumInfos = albumLogic.getScanDirectories();

                    // Returns true only when the scan directories are non-empty, since
                    // resolveAlbumDir needs them.
                    if (this.albumInfos == null || this.albumInfos.size() == 0)
                    {
                        this.transferSession = null;
                        this.pendingAlbums = null;
                        instance = null;
                    }
                    else
                    {
                        bok = true;
                    }
                }
            }
        }

        return bok;
    }

    /**
     * <获取未完成的传输>
     * 
     * @return List
     */
    public final List getUnfinishedFiles()
    {
        // Returns an empty list, never null, holding the currentFiles entries whose upload has
        // reported some progress but not -1 or 100.
        List list = new ArrayList();
        if (activeUploads != null)
        {    
            BackupItem status;
            synchronized (activeUploads)
            {
                
                for (Iterator iterator = activeUploads.values().iterator(); iterator.hasNext();)
                {
                    status = (BackupItem)iterator.next();
                    if (status.getProgress() != -2 && status.getProgress() != 100 && status.getProgress() != -1)
                    {
                        int fileid = status.getFileId();                       
                        // Every SyncState with a matching id is added, so duplicate ids produce
                        // duplicate entries.
                        for (SyncState albumItem : (List<SyncState>) currentFiles)
                        {
                            if (fileid == albumItem.getType())
                            {
                                list.add(albumItem);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }  

    /**
     * 自动备份处理
     */
    public final synchronized void triggerAutoBackup()
    {    
    	Log.i("AlbumUploadManager", "startAutoBackup");
    	// A thread is started only while idle (-1); status 0 is set here and again by the thread.
    	if (this.backupStatus != -1) {
    		Log.i("AlbumUploadManager", "正在进行备份则退出   backupStatus = " + backupStatus);
    		return;
    	}
    	if (this.backupStatus == 3) {
    		Log.i("AlbumUploadManager", "正在备份则退出");
    		return;
    	}
    	if (this.backupStatus == 0) {
    		Log.i("AlbumUploadManager", "正在扫描则退出");
    		return;
    	}
    	// The status is set before the thread starts, so a second call made before the thread runs
    	// returns early.
    	this.backupStatus = 0;
    	BackupLooperThread looperThread = new BackupLooperThread(this);
    	looperThread.start();
    }

    /**
     * <获取备份的状态>
     * 
     * @return int
     */
    public final int getBackupStatus()
    {
        return backupStatus;
    }
}
