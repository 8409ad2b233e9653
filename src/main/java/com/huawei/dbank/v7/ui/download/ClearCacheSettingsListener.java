/*
 * Dialog click handler that starts the same ClearCacheTask as ClearCacheConfirmListener, but with
 * true instead of false. It then closes the dialog and opens the system wireless settings screen.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 清楚缓存文件并且打开无线设置的点击监听
 *
 */
final class ClearCacheSettingsListener implements DialogInterface.OnClickListener {
    ClearCacheSettingsListener(DownloadManagerActivity paramDownloadManagerActivity) {
        this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new ClearCacheTask(this.activity)
				.execute(new Boolean[] { Boolean.valueOf(true) });
		dialog.dismiss();
		// The settings screen opens right away, while the background task is still running.
		this.activity.startActivity(new Intent(
				"android.settings.WIRELESS_SETTINGS"));
	}
}
