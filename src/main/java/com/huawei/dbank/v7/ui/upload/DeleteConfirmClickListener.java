/*
 * Shows a delete confirmation dialog each time its view is clicked. The positive button goes to
 * DeleteConfirmOkListener and the negative one to DeleteConfirmCancelListener, and both are given
 * this listener.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;

/**
 * 删除确认监听器
 * 
 * 
 */
final class DeleteConfirmClickListener implements View.OnClickListener {
  /**
   * UploadManagerActivity
   */
  final UploadManagerActivity activity;

  /**
   * UploadManagerActivity
   * 
   * @param activity
   *          UploadManagerActivity instance
   */
  DeleteConfirmClickListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * 显示确认框
   * 
   * @param v
   *          view
   */
  @Override
  public final void onClick(View v) {
    // The positive label id is the same as in the clear dialog, and a new dialog is built on every
    // click.
    new AlertDialogBuilder(activity).setTitle(2131296333)
        .setMessage(2131296905)
        .setPositiveButton(2131296908, new DeleteConfirmOkListener(this))
        .setNegativeButton(2131296368, new DeleteConfirmCancelListener(this))
        .show();
  }
}
