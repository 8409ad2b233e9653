/*
 * Handles messages about one download, each handler instance standing for one list entry through
 * the shared static maps of DirectoryListActivity. For every message whose obj is a DownloadItem
 * it finds the matching PhotoItem and a percent, then acts on msg.what. Progress messages update
 * the row and, for the download on screen, the shared progress view. Completion and the listed
 * failure codes close that path's dialog, drop the entry from pendingKeys, dialogs and
 * progressViews, remove the task from TaskManager and start the next request.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.app.Dialog;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.download.BaseMessageHandler;

/**
 * 下载事件Handler
 *
 */
final class DirectoryDownloadHandler extends BaseMessageHandler
{
    final DirectoryListActivity activity;

    DirectoryDownloadHandler(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The base class sees every message first, including ones this class then ignores.
        super.handleMessage(msg);

        // Messages without a DownloadItem payload stop here, so the cast below cannot fail.
        if (!(msg.obj instanceof DownloadItem))
        {
            return;
        }

        DownloadItem item = (DownloadItem) msg.obj;

        // The handler is the key into pendingKeys, so the list item can be found only
        // while the entry still exists. dItem may be null and is checked before each use.
        PhotoItem  dItem = DirectoryListActivity.findItemByPath((String)DirectoryListActivity.pendingKeys.get(this));
        // The percent is worked out for every message but is used only by the progress case.
        int progress =  DirectoryListActivity.getPercent(item.lastUpdate, item.totalSize);
        
        switch (msg.what)
        {
        // 下载成功
        case 2:
        	LogWriter.log("DOWN_SUCCESS", "DOWN_SUCCESS");
        	
        	// The row is shown as full before it is flagged as loaded and the adapter redraws.
        	DirectoryListActivity.updateItemProgress(100, dItem);
            if (dItem != null)
            {
                dItem.loaded = true;
            }

            if (activity.getListAdapter() != null)
            {
                // 刷新数据
            	activity.getListAdapter().notifyDataSetChanged();
            }

            // 更新记录状态
            item.status = 7;

            if (dItem != null)
            {
                // The finished record takes its checksum from the list entry; when no entry was
                // found, fileMd5 keeps its previous value.
                item.fileMd5 = dItem.md5;
            }
            Log.d("testlog", "file download successfully，update file status！，item.fileMD5=" + item.fileMd5);

            if (DirectoryListActivity.dialogs != null && item != null
                    && DirectoryListActivity.dialogs.get(item.filePath) != null)
            {
            	((Dialog) DirectoryListActivity.dialogs.get(item.filePath)).dismiss();
            }

            // The three map entries for this download are cleared here, so a later message for the
            // same path finds no dialog or progress view.
            DirectoryListActivity.pendingKeys.remove(this);
            DirectoryListActivity.dialogs.remove(item.filePath);
            DirectoryListActivity.progressViews.remove(item.filePath);
            
            // 移除下载任务，并重新启动下一个任务
            TaskManager.getInstance().removeTask(item);
            TaskManager.getInstance().startNextRequest();

            // The file opens only for the download shown on screen and only when downloadDialogShown
            // is set.
            if (DirectoryListActivity.isCurrentTransfer(item) && activity.downloadDialogShown)
            {
                activity.openLocalFile(item.saveDir);
            }
            // Once the file has been handled, the row's progress goes back to 0, and the loaded
            // flag set above marks it as done.
            DirectoryListActivity.updateItemProgress(0, dItem);
            
            if (item != null) {
            	// The notification names the finished file.
            	DirectoryListActivity.showDownloadNotification(activity, item.itemName);
			 }

            break;

        // These three codes share one path. It closes and forgets the dialog and the progress view
        // and drops the task. It then starts the next request and, only for the download on
        // screen, shows a short toast.
        case 5:
        case 505:
        case 520:
        	
        	if (DirectoryListActivity.dialogs.get(item.filePath) != null)
            {
            	((Dialog) DirectoryListActivity.dialogs.get(item.filePath)).dismiss();
            }

        	DirectoryListActivity.pendingKeys.remove(this);
        	DirectoryListActivity.dialogs.remove(item.filePath);
        	DirectoryListActivity.progressViews.remove(item.filePath);
        	TaskManager.getInstance().removeTask(item);
            
            if (msg.obj != null && msg.obj.equals("java.lang.NullPointerException"))
            {
                break;
            }
            TaskManager.getInstance().startNextRequest();
            
            if (DirectoryListActivity.isCurrentTransfer(item))
            {
                MessageDialogs.showToast(AppConfig.appContext, 2131296507, Toast.LENGTH_SHORT);
            }

            break;

        // This code gets the same cleanup as the codes above but has its own toast text and no
        // early exit.
        case 1014:
        	
        	if (DirectoryListActivity.dialogs.get(item.filePath) != null)
            {
            	((Dialog) DirectoryListActivity.dialogs.get(item.filePath)).dismiss();
            }

        	DirectoryListActivity.pendingKeys.remove(this);
        	DirectoryListActivity.dialogs.remove(item.filePath);
        	DirectoryListActivity.progressViews.remove(item.filePath);
        	TaskManager.getInstance().removeTask(item);
            
            TaskManager.getInstance().startNextRequest();
            if (DirectoryListActivity.isCurrentTransfer(item))
            {
            	MessageDialogs.showToast(AppConfig.appContext, 2131296475, Toast.LENGTH_SHORT);
            }
            break;

        // This code is only logged, and the maps and the task queue are left as they are.
        case 6:
        	LogWriter.log("DOWN_RECEIVE_MESSAGE", "DOWN_RECEIVE_MESSAGE");
            
            break;

        // Here removeTask runs before the map entries are cleared, unlike the other failure cases,
        // but the end state is the same.
        case 1016:
        	if (DirectoryListActivity.dialogs.get(item.filePath) != null)
            {
            	((Dialog) DirectoryListActivity.dialogs.get(item.filePath)).dismiss();
            }

        	TaskManager.getInstance().removeTask(item);
        	DirectoryListActivity.pendingKeys.remove(this);
        	DirectoryListActivity.dialogs.remove(item.filePath);
        	DirectoryListActivity.progressViews.remove(item.filePath);
            TaskManager.getInstance().startNextRequest();
            
            if (DirectoryListActivity.isCurrentTransfer(item))
            {
            	MessageDialogs.showToast(AppConfig.appContext, 2131296476, Toast.LENGTH_SHORT);
            }
            break;

        // 下载进度更新
        case 1:
            // Only the download on screen updates the shared progress view, while the list row is
            // updated for every download.
            if (DirectoryListActivity.isCurrentTransfer(item))
            {
                DirectoryListActivity.updateProgressView(activity, item);
            }
            DirectoryListActivity.updateItemProgress(progress, dItem);
            break;

        default:
            break;
        }
    }
}
