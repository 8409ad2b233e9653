/*
 * Click handler that opens AgreementActivity on top of the about screen. The AboutSettingActivity
 * serves as both the Intent's context and the activity that starts it.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.Intent;
import android.view.View;

import com.huawei.dbank.v7.ui.register.AgreementActivity;

final class AgreementClickListener
  implements View.OnClickListener
{
  final AboutSettingActivity activity;

  AgreementClickListener(AboutSettingActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, AgreementActivity.class);
    this.activity.startActivity(intent);
  }
}
