package com.huawei.dbank.v7.logic.account;

import android.content.Intent;
import android.os.Handler;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

/**
 * Keeps the account's capacity (AppConfig.lastUploadTime, bytes, -1 while unknown), used space
 * (lastDownloadTime, bytes) and level (currentFolderId, containing "VIP" for VIP accounts), and
 * sends "Setting_Broadcast" whenever they change.
 */
public final class AccountManager
{
  private static AccountManager instance = null;

  private AccountManager()
  {
  }

  public static synchronized AccountManager getInstance()
  {
    if (instance == null)
      instance = new AccountManager();
    return instance;
  }

  public static void refreshAccount(Handler handler)
  {
    getInstance().refreshAccountInfo(handler);
  }

  /**
   * Fetches the account data again; errors go to handler, which may be null.
   */
  public void refreshAccountInfo(Handler handler)
  {
    new AccountInfoRequest(handler, "https://api.netdisk.example/rest.php").execute();
  }

  /**
   * Stores the account data of a reply; null marks it unknown, so the next screen fetches it
   * again.
   */
  public void setAccount(JsonObject account)
  {
    if (account == null)
    {
      AppConfig.lastUploadTime = -1L;
      AppConfig.lastDownloadTime = -1L;
      AppConfig.currentFolderId = "";
    }
    else
    {
      try
      {
        AppConfig.lastUploadTime = account.getLong("capacity");
        AppConfig.lastDownloadTime = account.getLong("used");
        AppConfig.currentFolderId = account.getString("level");
      }
      catch (JsonException e)
      {
        LogWriter.log("AccountManager", e.getMessage());
        return;
      }
    }
    if (AppConfig.appContext != null)
      AppConfig.appContext.sendBroadcast(new Intent("Setting_Broadcast"));
  }
}
