/*
 * Touch handler for the activity's popupMenu. A touch that starts outside the popup's content
 * view, or an event with action code 4, closes the popup and resets the title icon. All other
 * events go to the content view.
 */
package com.huawei.dbank.v7.ui.download;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.dbank.v7.R;

/**
 * 点击下载显示列表时的触屏点击监听
 *
 */
final class MenuTouchListener implements View.OnTouchListener {
    MenuTouchListener(DownloadManagerActivity paramDownloadManagerActivity) {
		this.activity = paramDownloadManagerActivity;
	}

    final DownloadManagerActivity activity;

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Log.v("devtag", "popupWindowExtMenu：onTouch");
		int x = (int) paramMotionEvent.getX();
		int y = (int) paramMotionEvent.getY();
		// Bounds are in the content view's own coordinates, with the far edges exclusive. For a
		// 300-pixel-wide view, x = 299 is inside and x = 300 counts as outside.
		if ((paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
				&& ((x < 0)
						|| (x >= this.activity.popupMenu.getContentView()
								.getWidth())
						|| (y < 0) || (y >= this.activity.popupMenu
						.getContentView().getHeight()))) {
			if ((this.activity.popupMenu != null)
					&& (this.activity.popupMenu.isShowing())) {
				this.activity.titleIcon
						.setImageResource(R.drawable.menu_icon_button);
				this.activity.popupMenu.dismiss();
			}
		} else if (paramMotionEvent.getAction() == 4) {
			if ((this.activity.popupMenu != null)
					&& (this.activity.popupMenu.isShowing())) {
				this.activity.titleIcon
						.setImageResource(R.drawable.menu_icon_button);
				this.activity.popupMenu.dismiss();
			}
		} else {
			// Returns whatever the content view returns, so an event it ignores is not consumed
			// here. Both dismissing branches return true.
			return this.activity.popupMenu.getContentView().onTouchEvent(
					paramMotionEvent);
		}
		return true;
	}
}
