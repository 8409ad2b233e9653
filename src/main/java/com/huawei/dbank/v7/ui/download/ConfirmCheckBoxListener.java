/*
 * Confirm-dialog click handler that deletes DownloadManagerActivity.selectedItem, reloads the list
 * and closes the dialog. The checkbox state becomes deleteTask's second argument.
 */
package com.huawei.dbank.v7.ui.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.dbank.v7.logic.download.DownloadManager;

/**
 * 确认删除文件且云盘删除的点击监听
 *
 */
final class ConfirmCheckBoxListener implements DialogInterface.OnClickListener {
    /**
     * Checkbox from the dialog. It is read only when the button is pressed, so the user's last
     * toggle decides.
     */
    private final CheckBox checkBox;
    final DownloadManagerActivity activity;

    ConfirmCheckBoxListener(DownloadManagerActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		if (this.checkBox.isChecked()) {
			// The item comes from the static selectedItem rather than from this listener, so it
			// must be set before the dialog is confirmed.
			DownloadManager.getInstance().deleteTask(
					DownloadManagerActivity.selectedItem, true);
			this.activity.reloadList();
			paramDialogInterface.dismiss();
		} else {
			DownloadManager.getInstance().deleteTask(
					DownloadManagerActivity.selectedItem, false);
			this.activity.reloadList();
			paramDialogInterface.dismiss();
		}
	}
}
