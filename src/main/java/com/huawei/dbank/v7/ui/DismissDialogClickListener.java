/*
 * Dismisses the activity's managed dialog with id 100011 when clicked, whichever button fired the
 * click.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;

final class DismissDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final DBankActivity activity;

  DismissDialogClickListener(DBankActivity paramDBankActivity)
  {
    this.activity = paramDBankActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.dismissDialog(100011);
  }
}
