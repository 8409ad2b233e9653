/*
 * Dialog button listener that sets the shared AppConfig.networkType to 1 before calling
 * startActivity, then opens the album upload list screen from the edit activity.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.upload.UploadAlbumListActivity;

/**
 * This class is special for upload activity button handling.<br>
 * 
 */
final class UploadAlbumClickListener implements android.content.DialogInterface.OnClickListener {
    final ColorLinkEditActivity activity;

    UploadAlbumClickListener(ColorLinkEditActivity coloriinkeditactivity) {
    	activity = coloriinkeditactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent();
        intent.setClass(activity, UploadAlbumListActivity.class);
        AppConfig.networkType = 1;
        activity.startActivity(intent);
    }
}
