/*
 * Click handler that reads a name from the activity's folderInput and, if it is shorter than 50
 * characters, creates that folder and closes the dialog.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class RenameListener implements
		DialogInterface.OnClickListener {
	final DirectoryListActivity activity;

	RenameListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		String textString = this.activity.folderInput.getText().toString();
		int number = textString.length();
		// A name of exactly 50 characters is already rejected; the dialog then stays open behind
		// the toast.
		if (number < 50) {
			DirectoryListActivity.createFolder(this.activity, textString);
			dialog.dismiss();
		} else {
			MessageDialogs.showToast(this.activity, "目录名字长度不能超过50字符！",
					0);
		}
	}
}
