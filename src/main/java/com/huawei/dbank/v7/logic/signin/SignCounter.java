/*
 * Keeps a sign count for each user in a private preferences file named after AppConfig.userAgent.
 * Without a user agent, reads return 8 and writes are skipped. With one, a count never saved reads
 * as 0, and commit writes synchronously.
 */
package com.huawei.dbank.v7.logic.signin;

import android.content.SharedPreferences;

import com.huawei.dbank.v7.common.AppConfig;

public final class SignCounter
{
  private static SignCounter instance = null;

  private SignCounter()
  {
  }

  public static SignCounter getInstance()
  {
    if (instance == null)
      instance = new SignCounter();
    return instance;
  }

  public static int getSignCount()
  {
    int i = 8;
    if (!AppConfig.userAgent.equalsIgnoreCase(""))
      i = AppConfig.appContext.getSharedPreferences(AppConfig.userAgent, 0).getInt("signcountvalue", 0);
    return i;
  }

  public static void setSignCount(int paramInt)
  {
    if (!AppConfig.userAgent.equalsIgnoreCase(""))
    {
      SharedPreferences.Editor localEditor = AppConfig.appContext.getSharedPreferences(AppConfig.userAgent, 0).edit();
      localEditor.putInt("signcountvalue", paramInt);
      localEditor.commit();
    }
  }
}
