/*
 * Extends the shared directory message handler for the file picker; the parent processes each
 * message first. If the listed path is the picker's current one, it hides the progress bar and
 * reports the content ready. If the root was listed, it refreshes the shortcut list. Error codes
 * and any unlisted code show an error and close the picker through onBeforeUpdate.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.Context;
import android.os.Message;
import android.widget.ProgressBar;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.ui.directorylist.DirectoryMessageHandler;

import java.util.ArrayList;

/**
 * This class is an extension of the directory handler
 * special for file selecting.<br>
 */
final class FileSelectDirectoryHandler extends DirectoryMessageHandler {
	final ColorLinkFileSelectActivity activity2;

	FileSelectDirectoryHandler(ColorLinkFileSelectActivity colorlinkfileselectactivity,
			DBankListMainActivity dbanklistmainactivity) {
		super(dbanklistmainactivity);
		activity2 = colorlinkfileselectactivity;
	}

	@Override
	protected final void onReset() {
		super.onReset();
		if (activity2.loadingDialog != null) {
			activity2.loadingDialog.dismiss();
		}
	}

	@Override
	protected final void onBeforeUpdate() {
		super.onBeforeUpdate();
		MessageDialogs.showMessage(AppConfig.topActivity, R.string.remote_delete_error, 0);
		activity2.finish();
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		ProgressBar progressbar = (ProgressBar) activity2.findViewById(R.id.progress);
		switch (message.what) {
		case 1010:
		case 1034:
			// message.obj must not be null here, because toString runs before the null test.
			String s = message.obj.toString();
			if (s != null) {
				if (s.equals(activity2.currentPath2)) {
					progressbar.setVisibility(8);
					activity2.onContentReady();
				} else if (s.equals("/")) {
					Context context = AppConfig.appContext;
					ArrayList list = FileDataManager.getInstance().listFiles("/", false);
					ColorLinkFileSelectActivity.updateShortcutList(activity2, list);
				}
			}
			break;
		case 505:
		case 520:
		case 1001:
		case 1002:
			// Visibility 0 is VISIBLE and 8 is GONE.
			if (progressbar.getVisibility() == 0)
				progressbar.setVisibility(8);
			onBeforeUpdate();
			break;
		// Every code not listed above, including ones only the parent cares about, closes the
		// picker with the error toast.
		default:
			onBeforeUpdate();
		}
	}
}
