package com.huawei.dbank.v7.ui.upload;

import android.view.KeyEvent;
import android.view.View;

/**
 * setting key listener
 * 
 * 
 */
final class MorePopupKeyListener implements View.OnKeyListener {
  /**
   * UploadManagerActivity
   */
  final UploadManagerActivity activity;

  /**
   * constructor
   * 
   * @param activity
   *          UploadManagerActivity
   */
  MorePopupKeyListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * handle onKey event
   * 
   * @param v
   *          view
   * @param keyCode
   *          key code
   * @param event
   *          key event
   * @return true: onKey event drop, otherwise return false.
   */
  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean processed = false;
    // Back is consumed only while the menu is showing; other keys, or Back with no open menu,
    // return false so normal handling continues.
    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
      if (activity.popupMenu != null && activity.popupMenu.isShowing()) {
        // Same icon reset as the touch listener's dismiss path.
        activity.moreButton
            .setImageResource(2130837602);
        activity.popupMenu.dismiss();
        processed = true;
      }
    }
    return processed;
  }

}
