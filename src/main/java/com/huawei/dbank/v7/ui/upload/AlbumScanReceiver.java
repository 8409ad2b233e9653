/*
 * Reacts to the album-scan-finished broadcast by updating the owning album activity's status text
 * and restarting its thumbnail loading, working directly on the activity's statusText and task
 * fields.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.dbank.v7.R;

/**
 * 全盘相册扫描完成广播接收消息：
 * 1、更新提示文本内容
 * 2、重新启动异步缩略图加载
 */
final class AlbumScanReceiver extends BroadcastReceiver {
    final UploadAlbumListActivity activity;

    AlbumScanReceiver(final UploadAlbumListActivity albumListActivity) {
        super();
        activity = albumListActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Only the scan-finished action is handled; any other action received here is ignored.
        if (action.equals("com.huawei.dbank.albumScanFinish")) {
            // 更改内容
            if (activity.statusText.getText().equals(activity.getResources().getString(R.string.photo_device_scan))) {
                activity.statusText.setText(R.string.photo_device_scan2);
            }

            // 停止之前的异步线程，并且重新加载所有的图片显示
            if (activity.task != null) {
                // The running loader is cancelled before being replaced, so two tasks are not
                // filling the cache at once.
                activity.task.cancel(true);
            }
            activity.task = new AlbumThumbnailLoadTask(activity);
            // Passing false means onPostExecute will not call startScan again.
            activity.task.execute(new Boolean[] { false });
        }
    }
}
