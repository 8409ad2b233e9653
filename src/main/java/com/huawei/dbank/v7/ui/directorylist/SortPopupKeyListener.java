/*
 * Key handler for the sort popup: when the popup is open, back closes it, resets the arrow to
 * point down and consumes the key. All other keys pass through unhandled.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.KeyEvent;
import android.view.View;

import com.huawei.dbank.v7.R;

final class SortPopupKeyListener implements View.OnKeyListener {

	final DirectoryListActivity activity;

	SortPopupKeyListener(DirectoryListActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && activity.sortPopup != null && activity.sortPopup.isShowing()) {
			activity.arrowImage.setImageResource(R.drawable.arrow_down);
			activity.sortPopup.dismiss();
			return true;
		}
		return false;
	}
}
