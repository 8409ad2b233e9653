/*
 * Relays any click on the dialog to the activity's handleDialogConfirm, whichever dialog or button
 * fired it.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class DialogCallbackClickListener
  implements DialogInterface.OnClickListener
{
  private final DBankActivity activity;

  DialogCallbackClickListener(DBankActivity paramDBankActivity)
  {
    this.activity = paramDBankActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.handleDialogConfirm();
  }
}
