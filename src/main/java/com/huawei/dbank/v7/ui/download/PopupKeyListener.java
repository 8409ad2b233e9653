/*
 * Key handler for an item's menuPopup. The back key closes a showing popup and consumes the key,
 * and everything else returns false so the key passes on. Unlike PopupDismissKeyListener, no title
 * icon changes.
 */
package com.huawei.dbank.v7.ui.download;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * 弹出菜单的按键监听
 *
 */
final class PopupKeyListener implements View.OnKeyListener {
    PopupKeyListener(ItemMenuClickListener paramMenuClickListener) {
		this.holder = paramMenuClickListener;
	}

    final ItemMenuClickListener holder;

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("devtag", "onKey");
			if ((this.holder.menuPopup != null)
					&& (this.holder.menuPopup.isShowing())) {
				this.holder.menuPopup.dismiss();
				result = true;
			}
		}
		return result;
	}
}
