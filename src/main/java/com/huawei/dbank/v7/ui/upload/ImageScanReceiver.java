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
        // onImagesLoaded from being called.
        if (action.equals("com.huawei.dbank.albumScanFinish")) {

            Log.v("devuser", "detail:全盘扫描完成！");
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = new ImageLoadTask(activity);
            activity.loadTask.execute(new Boolean[] { false });
        }
    }
}
