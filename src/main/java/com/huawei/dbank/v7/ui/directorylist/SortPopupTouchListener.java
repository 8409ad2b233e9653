/*
 * Touch handler that closes the sort popup on a touch outside its content, resetting the arrow to
 * point down. All other touches are forwarded to the popup's content view.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.dbank.v7.R;

final class SortPopupTouchListener implements View.OnTouchListener {

	final DirectoryListActivity activity;

	SortPopupTouchListener(DirectoryListActivity dirctorylistactivity) {
		activity = dirctorylistactivity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A press counts as outside when x or y is below 0 or at or beyond the content size; for a
		// view 200 wide, x = 200 is outside.
		if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= activity.sortPopup.getContentView().getWidth() || y < 0 || y >= activity.sortPopup.getContentView().getHeight())) {
			if (activity.sortPopup != null && activity.sortPopup.isShowing()) {
				activity.arrowImage.setImageResource(R.drawable.arrow_down);
				activity.sortPopup.dismiss();
			}
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (activity.sortPopup != null && activity.sortPopup.isShowing()) {
				activity.arrowImage.setImageResource(R.drawable.arrow_down);
				activity.sortPopup.dismiss();
			}
			return true;
		} else {
			return activity.sortPopup.getContentView().onTouchEvent(event);
		}
	}

}
