/*
 * Dialog key listener: on the back key it cancels the dialog, removes the activity's managed
 * dialog with id 8 and cancels the current TaskManager task.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.dbank.v7.logic.download.TaskManager;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final DirectoryListActivity activity;

	BackKeyListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
			activity.removeDialog(8);
			TaskManager.getInstance().cancelCurrent();
		}
		// Returns false even for back, so the key still reaches the dialog's default handling.
		return false;
	}
}
