package com.huawei.dbank.v7.ui.upload;

import android.view.View;

/**
 * upload action listener
 * 
 * 
 */
final class UploadClickListener implements View.OnClickListener {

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
  UploadClickListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * show popup menu on more button clicked
   * 
   * @param v
   */
  @Override
  public final void onClick(View v) {
    // The clicked view is passed on unchanged; the activity decides how the popup menu uses it.
    activity.showPopupMenu(v);
  }

}
