/*
 * Shows a confirmation dialog each time its view is clicked. The dialog is built with
 * AlertDialogBuilder on the held activity, and this listener is passed to the separate
 * positive-button and negative-button handlers.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;

/**
 * clear confirm listener
 * 
 * 
 */
final class ClearConfirmClickListener implements View.OnClickListener {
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
  ClearConfirmClickListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * confirm dialog
   * 
   * @param v
   *          view
   */
  @Override
  public final void onClick(View v) {
    // Title, message and button labels are resource ids, and a new dialog is built and shown on
    // every click.
    new AlertDialogBuilder(activity).setTitle(2131296903)
        .setMessage(2131296906)
        .setPositiveButton(2131296908, new ConfirmClickListener(this))
        .setNegativeButton(2131296368, new DismissClickListener(this))
        .show();
  }
}
