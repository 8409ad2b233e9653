/*
 * Negative-button handler for the delete confirmation dialog that only dismisses the dialog,
 * whatever button value it receives.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.DialogInterface;

final class DeleteConfirmCancelListener implements
    DialogInterface.OnClickListener {
  final DeleteConfirmClickListener owner;

  DeleteConfirmCancelListener(DeleteConfirmClickListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
