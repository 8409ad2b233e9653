/*
 * Back button handler that returns RESULT_OK (-1) and closes the password change screen without
 * sending any request.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class UpdatePassFinishListener
  implements View.OnClickListener
{
  final UpdatePassActivity activity;

  UpdatePassFinishListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
