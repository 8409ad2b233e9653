/*
 * Opens SelectTargetNetdiskPathActivity to pick the remote upload folder, passing operation type 3
 * and a start folder under dest_rootfs.
 */
package com.huawei.dbank.v7.ui.upload;

import android.os.Bundle;
import android.view.View;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.directorylist.SelectTargetNetdiskPathActivity;

final class TargetPathClickListener implements View.OnClickListener {
	final UploadSelectFileActivity activity;

	TargetPathClickListener(UploadSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt(AppConfig.operationTypeKey, 3);
		// A null or empty targetPath falls back to /Netdisk/, so the picker always receives a
		// non-empty start folder.
		if ((this.activity.targetPath == null)
				|| (this.activity.targetPath.equals("")))
			bundle.putString("dest_rootfs", "/Netdisk/");
		else {
			bundle.putString("dest_rootfs", this.activity.targetPath);
		}
		this.activity.startActivityForTarget(
				SelectTargetNetdiskPathActivity.class, bundle);
	}
}
