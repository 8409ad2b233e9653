/*
 * Positive-button handler of the delete confirmation dialog, which calls stop() on the shared
 * FileManager instance.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class DeleteConfirmOkListener implements DialogInterface.OnClickListener {
  final DeleteConfirmClickListener owner;

  DeleteConfirmOkListener(DeleteConfirmClickListener owner) {
    this.owner = owner;
  }

  /**
   * 点击确认
   * 
   * @param dialog
   *          Dialog
   * @param which
   *          DialogInterface.BUTTON_NEGATIVE: 取消 DialogInterface.BUTTON_POSITIVE：确定
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog and which arguments are not read, so every call has the same effect.
    FileManager.getInstance().stop();
  }
}
