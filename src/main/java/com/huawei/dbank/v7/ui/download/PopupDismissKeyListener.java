/*
 * Key handler for the activity's popupMenu. The back key closes a showing popup, resets the title
 * icon and consumes the key.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.KeyEvent;
import android.view.View;

import com.huawei.dbank.v7.R;

/**
 * PopupWindow弹出菜单的按键监听
 *
 */
final class PopupDismissKeyListener implements View.OnKeyListener {
    PopupDismissKeyListener(DownloadManagerActivity paramDownloadManagerActivity) {
		this.activity = paramDownloadManagerActivity;
	}
    final DownloadManagerActivity activity;

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// The key action is not checked, so both down and up match. After the first one dismisses
		// the popup, isShowing is false and the other returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (this.activity.popupMenu != null)
				&& (this.activity.popupMenu.isShowing()))
		{
			this.activity.titleIcon.setImageResource(R.drawable.menu_icon_button);
			this.activity.popupMenu.dismiss();
			result = true;
		}
		return result;
	}
}
