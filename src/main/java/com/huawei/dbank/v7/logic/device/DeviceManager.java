package com.huawei.dbank.v7.logic.device;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.recharge.CheckRechargeCardRequest;
import com.huawei.dbank.v7.logic.recharge.RechargeRequest;
import com.huawei.dbank.v7.logic.request.ClientConfigRequest;

/**
 * Checks once per device whether its IMEI earns the bundled capacity recharge and claims it. The
 * outcome is kept in the "device_imei" preferences: 1 recharged (cloudPhone), 2 not eligible.
 */
public final class DeviceManager
{
  /**
   * True once this device's IMEI has been recharged.
   */
  public static boolean cloudPhone = false;
  private static DeviceManager instance = null;
  private static final String REST_URL = "https://api.netdisk.example/rest.php";

  private DeviceManager()
  {
  }

  public static synchronized DeviceManager getInstance()
  {
    if (instance == null)
      instance = new DeviceManager();
    return instance;
  }

  private static SharedPreferences getPreferences()
  {
    return AppConfig.appContext.getSharedPreferences("device_imei", 0);
  }

  /**
   * IMEI and model of this device, the chargeinfo both recharge requests send.
   */
  static JsonObject getChargeInfo()
  {
    JsonObject info = new JsonObject();
    try
    {
      info.put("imei", AppConfig.pendingDownloadPath);
      info.put("model", android.os.Build.MODEL);
    }
    catch (JsonException e)
    {
      LogWriter.log("DeviceManager", e.getMessage());
    }
    return info;
  }

  /**
   * Sends the card check unless an earlier one settled the outcome; a positive check (272) is
   * followed by the recharge itself.
   */
  public static void requestImeiCheck()
  {
    int state = getPreferences().getInt("state", 0);
    if (state != 0)
    {
      cloudPhone = (state == 1);
      return;
    }
    CheckRechargeCardRequest request = new CheckRechargeCardRequest(new RechargeHandler(), REST_URL);
    request.setChargeInfo(getChargeInfo());
    request.execute();
  }

  public static void markImeiRecharged()
  {
    cloudPhone = true;
    getPreferences().edit().putInt("state", 1).commit();
  }

  public static void markImeiIllegal()
  {
    cloudPhone = false;
    getPreferences().edit().putInt("state", 2).commit();
  }

  /**
   * Reports this device (the DI header of the request) to the statistics page.
   */
  public void reportDevice()
  {
    ClientConfigRequest request = new ClientConfigRequest("https://www.cloudstore.example/app/stat/stat.php");
    request.setMode(1);
    request.execute();
  }

  /**
   * 272: the card check passed, so the recharge is sent; 275: recharged. Other codes only end
   * the attempt, which is made again at the next check.
   */
  static final class RechargeHandler extends Handler
  {
    RechargeHandler()
    {
      super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 272:
        RechargeRequest request = new RechargeRequest(this, REST_URL);
        request.setChargeInfo(getChargeInfo());
        request.execute();
        break;
      case 275:
        markImeiRecharged();
        break;
      default:
        LogWriter.log("DeviceManager", "recharge ended: " + msg.what);
        break;
      }
    }
  }
}
