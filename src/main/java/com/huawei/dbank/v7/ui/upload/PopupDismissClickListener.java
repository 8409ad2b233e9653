package com.huawei.dbank.v7.ui.upload;

import android.view.View;

/**
 * popup dismiss click listener
 * 
 * 
 */
final class PopupDismissClickListener implements View.OnClickListener {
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
  PopupDismissClickListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * click listener
   * 
   * @param v
   *          view
   */
  @Override
  public final void onClick(View v) {
    // The menu is closed only if one exists, but openDownloads always runs.
    if (activity.popupMenu != null) {
      activity.popupMenu.dismiss();
    }
    activity.openDownloads();
  }

}
