package com.huawei.dbank.v7.ui.directorylist;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.dbank.v7.R;

final class PopupTouchListener2 implements View.OnTouchListener {

	final DirectoryListActivity activity;

	PopupTouchListener2(DirectoryListActivity dirctorylistactivity) {
		activity = dirctorylistactivity;
	}

	/**
	 * A press outside the content bounds, or an outside event, closes the popup and resets the
	 * arrow; other touches go to the content view.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touch coordinates are relative to the view, so a value below zero or at or beyond the
		// width or height lies outside.
		if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= activity.popupWindow.getContentView().getWidth() || y < 0 || y >= activity.popupWindow.getContentView().getHeight())) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.arrowView.setImageResource(R.drawable.arrow_down);
				activity.popupWindow.dismiss();
			}
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.arrowView.setImageResource(R.drawable.arrow_down);
				activity.popupWindow.dismiss();
			}
			return true;
		} else {
			return activity.popupWindow.getContentView().onTouchEvent(event);
		}
	}

}
