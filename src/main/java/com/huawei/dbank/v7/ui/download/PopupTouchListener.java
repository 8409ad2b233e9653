/*
 * Touch handler for an item's menuPopup that works like MenuTouchListener but without the icon
 * reset. A touch starting outside the content view, or an event with action code 4, closes the
 * popup and is consumed. Other events go to the content view.
 */
package com.huawei.dbank.v7.ui.download;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 弹出菜单的点击监听
 *
 */
final class PopupTouchListener implements View.OnTouchListener {
    PopupTouchListener(ItemMenuClickListener paramMenuClickListener) {
		this.holder = paramMenuClickListener;
	}

    final ItemMenuClickListener holder;

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Log.v("devtag", "popupWindowExtMenu：onTouch");
		int x = (int) paramMotionEvent.getX();
		int y = (int) paramMotionEvent.getY();
		// x and y are relative to the content view and the far edges are exclusive, so x equal to
		// the width counts as outside.
		if ((paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
				&& ((x < 0)
						|| (x >= this.holder.menuPopup.getContentView().getWidth()) || (y < 0) || (y >= this.holder.menuPopup
						.getContentView().getHeight())))
		{
			if ((this.holder.menuPopup != null)
					&& (this.holder.menuPopup.isShowing()))
				this.holder.menuPopup.dismiss();
		} else if (paramMotionEvent.getAction() == 4) {
			if ((this.holder.menuPopup != null)
					&& (this.holder.menuPopup.isShowing()))
				this.holder.menuPopup.dismiss();
		} else {
			// The content view's return value is passed back, so an event it does not handle is
			// not consumed here.
			return this.holder.menuPopup.getContentView().onTouchEvent(
					paramMotionEvent);
		}
		return true;
	}
}
