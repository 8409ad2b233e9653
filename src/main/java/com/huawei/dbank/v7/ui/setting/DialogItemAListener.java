package com.huawei.dbank.v7.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

/**
 * 推荐对话框的第一项：用邮件推荐<br>
 * Opens a new mail with the same recommendation text the SMS item sends, then closes the dialog.
 */
final class DialogItemAListener
  implements View.OnClickListener
{
  final SettingActivity settingActivity;

  DialogItemAListener(SettingActivity settingActivity)
  {
    this.settingActivity = settingActivity;
  }

  public final void onClick(View view)
  {
    Uri uri = Uri.parse("mailto:");
    Intent intent = new Intent("android.intent.action.SENDTO", uri);

    intent.putExtra("android.intent.extra.TEXT", this.settingActivity.getString(R.string.sms_share_content, new Object[] { AppConfig.currentAlbumId }));

    this.settingActivity.startActivity(intent);
    this.settingActivity.dismissDialog(1);
  }
}
