package com.huawei.dbank.v7.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 全盘相册扫描完成广播接收消息
 */
final class ImageScanReceiver extends BroadcastReceiver {

    final UploadImageListActivity activity;

    ImageScanReceiver(final UploadImageListActivity uploadImageListActivity) {
        super();

        activity = uploadImageListActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // On scan finish, the running loader is cancelled and a new one is started. false keeps
        // startScan from being called.
        if (action.equals("com.huawei.dbank.albumScanFinish")) {

            Log.v("devuser", "detail:全盘扫描完成！");
            if (activity.task != null) {
                activity.task.cancel(true);
            }
            activity.task = new ImageLoadTask(activity);
            activity.task.execute(new Boolean[] { false });
        }
    }
}
