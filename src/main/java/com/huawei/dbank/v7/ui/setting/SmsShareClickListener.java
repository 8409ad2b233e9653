/*
 * Opens an SMS composer with no recipient and a body built from a template holding the current
 * album id, then closes SettingActivity's dialog with id 1.
 */
package com.huawei.dbank.v7.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

final class SmsShareClickListener
  implements View.OnClickListener
{
  final SettingActivity settingActivity;

  SmsShareClickListener(SettingActivity settingActivity)
  {
    this.settingActivity = settingActivity;
  }

  public final void onClick(View view)
  {
    // An empty smsto: URI leaves the user to choose the recipient in the messaging app.
    Uri uri = Uri.parse("smsto:");
    Intent intent = new Intent("android.intent.action.SENDTO", uri);

    intent.putExtra("sms_body", this.settingActivity.getString(R.string.sms_share_content, new Object[] { AppConfig.currentAlbumId }));

    this.settingActivity.startActivity(intent);
    // The dialog is dismissed after startActivity, so it is gone when the user returns.
    this.settingActivity.dismissDialog(1);
  }
}
