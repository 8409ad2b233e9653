/*
 * Touch handler for the activity's popup menu. A press outside the menu's content bounds, or an
 * outside-touch event, resets the more button image and dismisses the menu. Any other event is
 * passed to the content view.
 */
package com.huawei.dbank.v7.ui.upload;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * upload setting touch listener
 * 
 * 
 */
final class MorePopupTouchListener implements View.OnTouchListener {
  /**
   * UploadManagerActivity
   */
  final UploadManagerActivity activity;

  /**
   * constructor
   * 
   * @param activity
   *          UploadManagerActivity instance
   */
  MorePopupTouchListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * handle onTouch event
   * 
   * @param v
   *          view
   * @param event
   *          MotionEvent
   * @return true: onTouch event drop, otherwise return false.
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Defaults to consumed, and only the forwarding branch can change it.
    boolean handled = true;
    int x = (int) event.getX();
    int y = (int) event.getY();
    Log.v("devlog", "popupWindowExtMenu：onTouch");
    // Coordinates are relative to the touched view, so x or y below zero, or at or past the
    // content width or height, counts as outside; e.g. with a width of 200, x = 200 is outside and
    // x = 199 is inside.
    if ((event.getAction() == MotionEvent.ACTION_DOWN)
        && ((x < 0)
            || (x >= activity.popupMenu.getContentView().getWidth())
            || (y < 0) || (y >= activity.popupMenu.getContentView()
            .getHeight()))) {
      // Checked again before dismissing, so a menu that is already hidden is left as it is.
      if (activity.popupMenu != null && activity.popupMenu.isShowing()) {
        activity.moreButton
            .setImageResource(2130837602);
        activity.popupMenu.dismiss();
      }
    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      if (activity.popupMenu != null && activity.popupMenu.isShowing()) {
        activity.moreButton
            .setImageResource(2130837602);
        activity.popupMenu.dismiss();
      }
    } else {
      // Returns what the content view reports, so an event the content does not consume yields
      // false.
      handled = activity.popupMenu.getContentView().onTouchEvent(
          event);
    }
    return handled;
  }

}
