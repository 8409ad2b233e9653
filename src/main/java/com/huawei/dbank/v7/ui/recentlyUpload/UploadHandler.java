/*
 * Receives the result of the recent-uploads query started in RecentlyUploadActivity.onCreate and
 * refreshes the screen. Any message first hides the progress bar and closes the loading dialog.
 * Only message 1033 reloads the activity's items from NetdiskManager, updates the empty view and
 * tells the adapter to redraw.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.netdisk.NetdiskManager;

/**
 * 最近上传 主页面handler
 * 
 */
final class UploadHandler extends Handler {
    final RecentlyUploadActivity activity;

    UploadHandler(RecentlyUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setVisibility(View.GONE);
        }

        if (this.activity.loadingDialog2 != null) {
            this.activity.loadingDialog2.dismiss();
            this.activity.loadingDialog2.cancel();
            // Setting the field to null keeps a later message from closing the same dialog again.
            this.activity.loadingDialog2 = null;
        }

        switch (msg.what) {
            case 1033:
                this.activity.items = NetdiskManager.getInstance().getLocalFiles();

                if (this.activity.items != null && this.activity.items.size() == 0) {
                    this.activity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    this.activity.findViewById(R.id.empty).setVisibility(View.INVISIBLE);
                }

                // The adapter reads activity.items directly, so this notify is enough to show the
                // new list.
                this.activity.adapter.notifyDataSetChanged();
                break;

            default:
                break;

        }
    }
}
