/*
 * Turns download events for one task item into row states, saving each change through
 * AppDao.updateStatus. onStart sets state 3 with zero progress. onProgress updates the scale,
 * which the adapter shows as a percentage and a bar width. onFailed moves the row to state 4, and
 * onFinish resets it to state 0 and shows a dialog whose text depends on whether external storage
 * is mounted.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.os.Environment;
import android.util.Log;

import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.download2.DownloadCallback;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * 下载回调
 * 
 */
final class TaskDownloadCallback extends DownloadCallback
{
    TaskDownloadCallback(TaskClickListener clickListener, ImageEntry item)
    {
        this.clickListener = clickListener;
        this.item = item;
    }

    /**
     * 点击监听器
     */
    final TaskClickListener clickListener;

    /**
     * 更新的行
     */
    private final ImageEntry item;

    /**
     * 开始下载
     * 
     * @see com.huawei.dbank.v7.logic.download2.DownloadCallback#onStart()
     */
    @Override
    public final void onStart()
    {
        item.setScale(0);
        item.setRowSpan(3);
        AppDao.getInstance().updateStatus(item);
    }

    /**
     * 下载进度
     * 
     * @param current
     *            当前下载大小
     * @param total
     *            总大小
     * @see com.huawei.dbank.v7.logic.download2.DownloadCallback#onProgress(long,
     *      long)
     */
    @Override
    public final void onProgress(long current, long total)
    {
        // Float division: 512 of 2048 bytes gives 0.25, shown as 25%. A total of 0 gives Infinity
        // or NaN rather than an exception.
        item.setScale((float) current / total);
        AppDao.getInstance().updateStatus(item);
    }

    /**
     * 下载成功
     * 
     * @see com.huawei.dbank.v7.logic.download2.DownloadCallback#onFailed()
     */
    @Override
    public final void onFailed()
    {
        Log.v("jiyun", "下载成功！");
        // State 4 is the one the adapter draws with the install button and the click listener
        // installs from.
        item.setRowSpan(4);
        item.setScale(0);
        AppDao.getInstance().updateStatus(item);
    }

    /**
     * 下载失败
     * 
     * @see com.huawei.dbank.v7.logic.download2.DownloadCallback#onFinish()
     */
    @Override
    public final void onFinish()
    {
        Log.v("jiyun", "下载失败！");
        item.setScale(0);
        item.setRowSpan(0);
        AppDao.getInstance().updateStatus(item);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            // The dialog borrows the context of the adapter behind the listener that started the
            // download.
            MessageDialogs.show(clickListener.adapter.context, item.getTitle()
                    + "下载失败，请重新下载！", 0);
        }
        else
        {
            MessageDialogs.show(
                    clickListener.adapter.context,
                    item.getTitle()
                            + "下载失败，SD卡不可用，请插入SD卡！",
                    0);
        }
    }
}
