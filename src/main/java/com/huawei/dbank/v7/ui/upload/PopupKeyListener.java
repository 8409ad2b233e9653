/*
 * Key handler on the menu popup's content view that lets the back key close the menu.
 */
package com.huawei.dbank.v7.ui.upload;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener {
	final ItemMenuClickListener owner;

	PopupKeyListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final boolean onKey(View view, int keyCode,
			KeyEvent event) {
		boolean handled = false;
		// The back key closes the menu while it is showing
		if (keyCode == 4) {
			Log.v("janedoe", "onKey");
			// The key counts as handled only when it closed a popup that was showing; otherwise
			// the event passes on to the next handler.
			if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
				owner.popupWindow.dismiss();
				handled = true;
			}
		}

		return handled;
	}
}
