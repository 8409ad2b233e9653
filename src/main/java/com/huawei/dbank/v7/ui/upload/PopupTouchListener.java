/*
 * Touch handler on the menu popup's content view: it closes the menu on touches outside it and
 * passes every other touch to the content view.
 */
package com.huawei.dbank.v7.ui.upload;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	final ItemMenuClickListener owner;

	PopupTouchListener(ItemMenuClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Log.v("janedoe", "popupWindowExtMenu\uff1aonTouch");

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Stays true when a touch closes the menu, so the closing touch is consumed; otherwise it
		// carries the content view's own result.
		boolean isTouchIn = true;
		// A press outside the content bounds closes the menu
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& (x < 0
						|| x >= owner.popupWindow.getContentView().getWidth()
						|| y < 0 || y >= owner.popupWindow.getContentView()
						.getHeight())) {
			if (owner.popupWindow != null && owner.popupWindow.isShowing())
				owner.popupWindow.dismiss();
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			// ACTION_OUTSIDE arrives because ItemMenuClickListener makes the window
			// outside-touchable.
			if (owner.popupWindow != null && owner.popupWindow.isShowing())
				owner.popupWindow.dismiss();
		} else {
			isTouchIn = owner.popupWindow.getContentView().onTouchEvent(event);
		}

		return isTouchIn;
	}
}
