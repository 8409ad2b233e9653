/*
 * Click handler that closes the about screen: any click on its view finishes the
 * AboutSettingActivity it was built with.
 */
package com.huawei.dbank.v7.ui.setting;

import android.view.View;

final class AboutFinishClickListener
  implements View.OnClickListener
{
  final AboutSettingActivity activity;

  AboutFinishClickListener(AboutSettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
