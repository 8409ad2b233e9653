/*
 * Decides whether a session is usable and which screen, if any, to open. A session with local PIN
 * protection on, the PIN not yet passed and remember-password set goes to the local login screen.
 * Any other session copies the stored client values from the "init_client" preferences into
 * AppConfig, and no session opens the login screen for a result.
 */
package com.huawei.dbank.v7.logic.session;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.login.LocalLoginActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

public final class LoginChecker
{
  public static int REQUEST_CODE = 85;
  private static LoginChecker instance = null;

  private LoginChecker()
  {
  }

  /**
   * The user counts as logged in only with loggedIn set and a non-empty ticket and uid;
   * otherwise the login screen is opened for a result under REQUEST_CODE.
   */
  public static void checkLogin(Activity paramActivity)
  {
    if ((AppConfig.loggedIn) && (!AppConfig.uploadTicket.equals("")) && (!AppConfig.uid.equals("")))
    {
      boolean bool = AppUtil.isLocalPasswordOn();
      // Preferences are read through AppConfig.topActivity rather than the passed activity, so
      // that field must be set.
      SharedPreferences localSharedPreferences = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0);
      boolean bool1 = localSharedPreferences != null ? localSharedPreferences.getBoolean("isremember", false) : false;
      // All three conditions must hold for the PIN screen, so without remember-password the PIN is
      // not asked for even when it is enabled.
      if ((bool) && (!AppConfig.localPinPassed) && (bool1))
      {
        Intent localIntent2 = new Intent(paramActivity, LocalLoginActivity.class);
        localIntent2.putExtra("shareCode", true);
        paramActivity.startActivity(localIntent2);
      }
      else
      {
        // Restore the stored client credentials, if any
        SharedPreferences localClientPreferences = AppConfig.topActivity.getSharedPreferences("init_client", 0);
        // Values are copied only when a non-empty client value is stored; otherwise AppConfig
        // keeps its current fields.
        if ((localClientPreferences != null) && (!localClientPreferences.getString("client", "").equals("")))
        {
          LogWriter.log("client_init", "client_init");
          AppConfig.lastRequestUrl = localClientPreferences.getString("client", "");
          AppConfig.serverTime = localClientPreferences.getString("secret", "");
        }
      }
    }
    else
    {
      // pendingUploadPath is filled from device info only when no download path is pending.
      if (AppConfig.pendingDownloadPath.equals(""))
        AppConfig.pendingUploadPath = AppUtil.getDeviceInfo();
      Intent localIntent3 = new Intent(paramActivity, LoginActivity.class);
      localIntent3.putExtra("share", true);
      // The result returns to the caller's onActivityResult under REQUEST_CODE, which is 85 unless
      // reassigned.
      paramActivity.startActivityForResult(localIntent3, REQUEST_CODE);
    }
  }

  public static LoginChecker getInstance()
  {
    if (instance == null)
      instance = new LoginChecker();
    return instance;
  }
}
