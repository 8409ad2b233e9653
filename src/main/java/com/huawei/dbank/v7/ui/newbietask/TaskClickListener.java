/*
 * Moves one task row through its states when its button is tapped; the item's row span holds the
 * state. Each tap disables the button and saves the new state through AppDao. It then starts the
 * matching work: a task report, the album screen, a download driven by TaskDownloadCallback, an
 * install, an app launch followed by SleepRunnable, or a capacity claim. The list redraws the row
 * from the saved state, so this switch and the adapter's getView must agree on what each number
 * means.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.download2.DownloadManager;
import com.huawei.dbank.v7.logic.download2.ServerRequestManager;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.logic.request.newtask.CreateNewTaskRequest;
import com.huawei.dbank.v7.ui.album.AutoBackupAlbumListActivity;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class TaskClickListener implements View.OnClickListener
{
    /**
     * Its context must be a NewbieTaskActivity for the report and claim paths, which cast it to
     * reach the handler.
     */
    final TaskListAdapter adapter;

    /**
     * 任务项
     */
    private final ImageEntry item;

    TaskClickListener(TaskListAdapter adapter, ImageEntry item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v)
    {
        Log.v("jiyun", item.getTitle() + "  " + item.getRowSpan());
        // States -1, 3, 7 and 8 have no case, so a tap does nothing there; the adapter also draws
        // those buttons disabled.
        switch (item.getRowSpan())
        {
            case -2:
                v.setEnabled(false);
                // With column span 0, the row moves to state -1 and the task is reported under the
                // item's key. Otherwise the row goes straight to state 0, the start or download
                // state.
                if (item.getColSpan() == 0)
                {
                    Log.v("jiyun", item.getKey() + "开始上报！");
                    item.setRowSpan(-1);
                    AppDao.getInstance().updateLocalStatus(item);
                    ServerRequestManager.getInstance();
                    CreateNewTaskRequest request = new CreateNewTaskRequest( ((NewbieTaskActivity)adapter.context).getHandler(),
                            "https://api.storage.example/rest.php");
                    request.setTaskType(item.getKey());
                    request.execute();
                }
                else
                {
                    item.setRowSpan(0);
                    AppDao.getInstance().updateLocalStatus(item);
                }
            break;
            case 0:
                v.setEnabled(false);
                // With count 1, state 1 is saved and AutoBackupAlbumListActivity opens. Any other
                // count downloads the item, and its callback then moves the row through states 3,
                // 4 or 0.
                if (item.getCount() == 1)
                {
                    item.setRowSpan(1);
                    AppDao.getInstance().updateLocalStatus(item);
                    Intent intent = new Intent(adapter.context, AutoBackupAlbumListActivity.class);
                    ((Activity)adapter.context).startActivity(intent);
                }
                else
                {
                    // The download starts only when external storage is mounted; otherwise the row
                    // stays in state 0 and a dialog asks for an SD card.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED))
                    {
                        DownloadManager.getInstance().startDownload(item,
                                new TaskDownloadCallback(this, item));
                    }
                    else
                    {
                        MessageDialogs
                                .show(adapter.context,
                                        item.getTitle()
                                                + "下载失败，SD卡不可用，请插入SD卡！",
                                        0);
                    }
                }
            break;
            case 1:
            {
                v.setEnabled(false);
                Intent intent = new Intent(adapter.context, AutoBackupAlbumListActivity.class);
                ((Activity)adapter.context).startActivity(intent);
            }
            break;
            case 4:
                // 安装
                v.setEnabled(false);
                // Before installing, the package name read from the downloaded file is kept in the
                // item's summary, which the run case later passes to launchApp. If the file is
                // gone, the row drops back to state 0 for a new download.
                if (DownloadManager.getInstance().isDownloaded(item))
                {
                    String packageName = DownloadManager.getInstance().getPackageNameOf(item, adapter.context);
                    item.setSummary(packageName);
                    Log.v("jiyun", "package name:"+packageName);
                    AppDao.getInstance().updatePackageName(item);
                    
                    DownloadManager.getInstance().installApk(item);
                }
                else
                {
                    item.setRowSpan(0);
                    AppDao.getInstance().updateApp(item);
                    MessageDialogs
                            .show(adapter.context,
                                    "应用安装包被删除需要重新下载！",
                                    0);
                }
            break;
            case 5:
                // 运行
                v.setEnabled(false);
                // On success, SleepRunnable moves the row to state 6 two seconds later. On
                // failure, a package file that is still present sends the row back to state 4 and
                // reinstalls; a missing one sends it to state 0.
                if (DownloadManager.getInstance().launchApp(item.getSummary()))
                { // 成功运行
                    new Thread(new SleepRunnable(this, item)).start();
                }
                else
                { // 应用有可能卸载了，也有可能安装包删除了
                    if (DownloadManager.getInstance().isDownloaded(item))
                    {
                        MessageDialogs
                                .show(adapter.context,
                                        "应用被卸载了，需要重新安装！",
                                        0);
                        item.setRowSpan(4);
                        AppDao.getInstance().updateApp(item);
                        DownloadManager.getInstance().installApk(item);
                    }
                    else
                    {
                        MessageDialogs
                                .show(adapter.context,
                                        "应用安装包被删除需要重新下载！",
                                        0);
                        item.setRowSpan(0);
                        AppDao.getInstance().updateApp(item);
                    }
                }
            break;
            // States 2 and 6 both claim capacity. The row is saved in state 7 before the request
            // goes out, so it shows as claiming while the reply, sent to the activity's handler,
            // is pending.
            case 2:
                v.setEnabled(false);
                item.setRowSpan(7);
                AppDao.getInstance().updateApp(item);
                Log.v("jiyun", item.getKey() + "开始领取空间！");
                ServerRequestManager.getInstance().sendRequest(item.getKey(), ((NewbieTaskActivity)adapter.context)
                        .getHandler());
            break;
            case 6:
                v.setEnabled(false);
                item.setRowSpan(7);
                AppDao.getInstance().updateApp(item);
                ServerRequestManager.getInstance().sendRequest(item.getKey(), ((NewbieTaskActivity)adapter.context)
                        .getHandler());
            break;
        }
    }
}
