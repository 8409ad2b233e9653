/*
 * Touch listener for the picker's popup. A press outside the content view's bounds, or an
 * ACTION_OUTSIDE event, closes the popup if it is showing. Every other event is passed on to the
 * content view.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.v("FileSelect", "popupWindowExtMenu：onTouch");
		// Coordinates are inside when 0 <= x < width and 0 <= y < height of the content view. For
		// example, x = -3 or x = width counts as outside.
		int i = (int) event.getX();
		int j = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& (i < 0 || i >= activity.popupWindow.getContentView()
						.getWidth() || j < 0 || j >= activity.popupWindow
						.getContentView().getHeight())) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing())
				activity.popupWindow.dismiss();
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing())
				activity.popupWindow.dismiss();
		} else {
			return activity.popupWindow.getContentView().onTouchEvent(event);
		}
		return true;
	}

	final ColorLinkFileSelectActivity activity;

	PopupTouchListener(ColorLinkFileSelectActivity colorlinkfileselectactivity) {
		activity = colorlinkfileselectactivity;
	}
}
