/*
 * View key listener that, for the back key, closes the picker's popup if it is showing and
 * consumes the event. Otherwise, including back with no popup open, it returns false so normal
 * handling runs.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class PopupKeyDismissListener implements android.view.View.OnKeyListener {
	@Override
	public boolean onKey(View view, int i, KeyEvent keyevent) {
		boolean flag = false;
		if (i == KeyEvent.KEYCODE_BACK) {
			Log.v("FileSelect", "onKey");
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
				flag = true;
			}
		}
		return flag;
	}

	final ColorLinkFileSelectActivity activity;

	PopupKeyDismissListener(ColorLinkFileSelectActivity colorlinkfileselectactivity) {
		activity = colorlinkfileselectactivity;
	}
}
