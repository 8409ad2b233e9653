/*
 * Loads one directory listing off the UI thread and hands it to DirectoryListActivity.
 * doInBackground reads currentPath and its extra data, then lists files through FileDataManager.
 * It carries the selected, loaded and cached flags over from the old list unless a refresh is
 * forced, and counts folders and files. Each file is then marked loaded by checking it against
 * completed downloads or the download directory. onPostExecute acts only if currentPath is
 * unchanged: it refills activity.items, updates the footer, selection and empty views, then starts
 * a server load or thumbnail loading.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.AsyncTask;
import android.os.Process;
import android.view.View;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 加载列表任务
 *
 */
final class LoadDirectoryTask extends AsyncTask
{
    final DirectoryListActivity activity;

    LoadDirectoryTask(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The path as it was when the task started; the progress and post callbacks compare it with
     * activity.currentPath and drop their work once the user has moved on.
     */
    String path;
    /**
     * The fresh listing built in doInBackground, copied into activity.items in onPostExecute.
     */
    private ArrayList items;

    @Override
    protected Boolean doInBackground(Object... params)
    {
        // The caller must pass a Boolean array; element 0 is the force-refresh flag, and it is
        // also the task's result.
        Boolean forceRefresh = ((Boolean[]) params)[0];

        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        path = activity.currentPath;
        forceRefresh = forceRefresh.booleanValue();

        String tmpMapPath  = null;
        // Paths end with a slash, and the slash is dropped for the lookup key, except for the
        // root, whose length is 1.
        if (path.length() == 1)
        {
            // 当 path 为 "/" 的时候，直接定位到 /
        	tmpMapPath  = "/";
        }
        else
        {
            // 当 path 为 “/test1/"的时候，需要定位到 /test1
        	tmpMapPath  = path.substring(0, path.length() - 1);
        }

        // extraPath is filled before publishProgress, so it is already set when applyListState
        // runs.
        activity.extraPath = FileDataManager.getInstance().getDataByPath(tmpMapPath);

        publishProgress(new Integer[] {1});
        items = FileDataManager.getInstance().listFiles(path, true);

        // save selected status
        if (!forceRefresh && activity.items != null)
        {
            // Old entries are matched to new ones with contains and indexOf, which go through
            // PhotoItem.equals. Flags are only ever set to true here, never cleared, so an old
            // selected entry also present in the new list makes the new copy selected.
            for (Iterator<PhotoItem> iter = activity.items.iterator(); iter.hasNext();)
            {
                PhotoItem ii = iter.next();

                if (ii.selected && items.contains(ii))
                {
                    ((PhotoItem) items.get(items.indexOf(ii))).selected = true;

                }
                if (ii.loaded && items.contains(ii))
                {
                    ((PhotoItem) items.get(items.indexOf(ii))).loaded = true;

                }
                if (ii.cached && items.contains(ii))
                {
                    ((PhotoItem) items.get(items.indexOf(ii))).cached = true;
                }
            }
        }

        // count file & dir
        activity.folderCount = 0;
        // Entries whose fileTypeCode is -1 are left out of both counts.
        activity.fileCount = 0;
        for (Iterator<PhotoItem> iter = items.iterator(); iter.hasNext();)
        {
            PhotoItem ii = (PhotoItem) iter.next();
            if (ii.fileTypeCode != -1)
            {
                if (ii.isDirectory)
                {
                    activity.folderCount++;
                }
                else
                {
                    activity.fileCount++;
                }
            }
        }

        // mark downloaded files
        FileDataManager.getInstance();

        // 获取已完成的下载任务
        DownloadManager downloadManager = DownloadManager.getInstance();

        // Completed tasks are fetched once and searched for each file below.
        List<DownloadItem> tasks = downloadManager.queryCompletedTasks(); 
          
        // 本地文件存在且大小一致的作为已下载
        for (Iterator<?> iter = items.iterator(); iter.hasNext();)
        {
            PhotoItem photoItem = (PhotoItem) iter.next();
            // Directories and entries with fileTypeCode -1 keep whatever loaded flag they already
            // had.
            if (photoItem != null && photoItem.fileTypeCode != -1) 
            {
                if(photoItem.isDirectory)
                {
                    continue;
                }

                // The probe holds only the md5 and the path, so whether a task matches depends on
                // how DownloadItem.equals compares it.
                DownloadItem tempDownloadItem = new DownloadItem();
                tempDownloadItem.fileMd5 = photoItem.md5;
                tempDownloadItem.filePath = photoItem.path;
                if (tasks.contains(tempDownloadItem)) 
                {
                    int index = tasks.indexOf(tempDownloadItem);
                    // A matched task without a saveDir leaves loaded untouched. Otherwise the file
                    // must exist with a length equal to photoItem.size: 1024 bytes on disk against
                    // a listed 1000 gives false.
                    if (tasks.get(index).saveDir != null) 
                    {
                        File f = new File(tasks.get(index).saveDir);
                        if (!f.exists() || f.length() != photoItem.size) 
                        {
                            photoItem.loaded = false;
                        } 
                        else
                        {
                            photoItem.loaded = true;
                        }
                    }
                }
                else
                {
                    // A file with no completed task is looked up by name in the download
                    // directory, under the same existence and size rule.
                    File f = new File(AppConfig.downloadDirectory + File.separator + photoItem.name);
                    if ((f.exists()) && (f.length() == photoItem.size)) 
                    {
                        photoItem.loaded = true;
                    } 
                    else 
                    {
                        photoItem.loaded = false;
                    }
                }
            }
        }
        // The flag is returned unchanged; in onPostExecute, true leads to a server load and false
        // to thumbnail loading.
        return forceRefresh;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        Boolean resultResp = (Boolean) result;
       
        // A result for a path the user has already left is dropped entirely.
        if (path.equals(activity.currentPath))
        {
            super.onPostExecute(resultResp);

            // While the list is in a pull-to-refresh, hasMore is forced to false; otherwise it
            // follows the result.
            if (activity.listView == null || !activity.listView.isRefreshing())
            {
            	if (activity.getListAdapter() != null) 
                {
            		activity.getListAdapter().setHasMore(resultResp);
                }
            }
            else
            {
            	if (activity.getListAdapter() != null) 
                {
            		activity.getListAdapter().setHasMore(false);
                }
            }

            // A false result ends a running refresh here, and a true result leaves it running.
            if (!resultResp && activity.listView != null && activity.listView.isRefreshing())
            {
                activity.listView.finishRefresh();
            }
            
            // With 2 folders and 5 files this gives "2个文件夹，5个文件".
            String display = activity.folderCount + "个文件夹，" + activity.fileCount + "个文件";

            activity.setFooterText(display);
            
            if (activity.items == null) 
            {
            	activity.items = new ArrayList<PhotoItem>();
            }
            // The list object is reused rather than replaced, so holders of activity.items see
            // the new contents.
            activity.items.clear();
            activity.items.addAll(items);
            activity.setItems(activity.items);
           
            // 添加选中状态
            if (activity.selectionMode)
            {
                // setSelection writes into the two-slot array, which is then shown as the folder
                // count and the file count.
                int[] count = new int[2];
                activity.getListAdapter().setSelection(count);
                String countToShow = "已选择" + String.valueOf(count[0]) + "个文件夹，" + String.valueOf(count[1]) + "个文件";
                activity.selectionInfo.setText(countToShow);
                activity.dismissProgressDialog();
            }
            
            // 设置列表定位
            if (activity.scrollPositions != null && activity.scrollPositions.containsKey(activity.currentPath) && resultResp)
            {
                // A scroll position saved for this path is restored only when the result is true.
                activity.listView.setSelection((Integer) activity.scrollPositions.get(activity.currentPath));
                
            }

            // The empty layout is shown when the list holds exactly one item and hidden for any
            // other size, including zero.
            if (activity.items != null && activity.items.size() == 1)
            {
                if (activity.emptyLayout != null)
                {
                	activity.emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (activity.emptyLayout != null)
                {
                	activity.emptyLayout.setVisibility(View.GONE);
                }
            }
            // On a true result, the local listing is followed by a server load of the same path.
            // Otherwise thumbnails are loaded from the first visible row.
            if (resultResp)
            {
                if (path.equals(activity.currentPath)) 
                {
                	activity.loadDirectory(activity.currentPath, activity.handler3);
                }
            }
            else
            {
                if (path.equals(activity.currentPath)) 
                {
                	// The first visible position is shifted down by one (the list header), with a
                	// floor of 0: 3 becomes 2, 0 stays 0, and null (no scroll yet) becomes 0.
                	Integer errorCode = activity.firstVisible;
                	if(errorCode == null)
                	{
                		errorCode = 0;
                	}
                	else if(errorCode-1 >=0)
                		errorCode = errorCode-1;
                	DirectoryListActivity.loadThumbnailsFrom(activity, errorCode);
                }
            }
        }
       
    }

    @Override
    protected void onPreExecute()
    {
    	super.onPreExecute();
    	// The home and arrow icons are shown by default and hidden only at the root, where the
    	// path label is also disabled. Each checked top-level prefix sets its own label text and
    	// enables the label.
    	activity.homeImage.setVisibility(View.VISIBLE);
    	activity.arrowImage.setVisibility(View.VISIBLE); 
    	if(activity.currentPath.equals("/"))
    	{   
    	   activity.pathView.setText(2131297037);
    	   activity.pathView.setEnabled(false);
    	   activity.arrowImage.setVisibility(View.GONE); 
    	   activity.homeImage.setVisibility(View.GONE);
    	 
    	}
    	// A path under none of the checked prefixes keeps the label text left from before.
    	if(activity.currentPath.startsWith("/Netdisk/"))
    	{
    		activity.pathView.setText(2131296374);
    		activity.pathView.setEnabled(true);
    	}
    	if(activity.currentPath.startsWith("/Syncbox/"))
    	{
    		activity.pathView.setText(2131296835);
    		activity.pathView.setEnabled(true);
    	}
    	if(activity.currentPath.startsWith("/app/"))
    	{
    		activity.pathView.setText(2131297038);
    		activity.pathView.setEnabled(true);
    	}
        
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        Integer[] pw = (Integer[]) values;
        super.onProgressUpdate(pw);
        // Progress value 1 is the only one handled, and only while the path still matches.
        if (path.equals(activity.currentPath))
        {
            switch (pw[0].intValue())
            {
            // 更新路径栏
            case 1:
            	activity.applyListState();
                break;
            default:
                break;
            }
        }
    }

}
