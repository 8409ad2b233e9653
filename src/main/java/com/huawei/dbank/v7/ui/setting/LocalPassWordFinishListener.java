/*
 * Click handler that closes LocalPassWordInitActivity, abandoning any partly entered digits
 * without storing or changing anything.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class LocalPassWordFinishListener
  implements View.OnClickListener
{
  final LocalPassWordInitActivity activity;

  LocalPassWordFinishListener(LocalPassWordInitActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
