/*
 * Sends a recharge card check to the service and acts on the numeric retcode in the reply. Success
 * reaches the handler as message 272, codes 1 and 2 mark the device through DeviceManager, and 3
 * and 9 are only logged. setChargeInfo must be called before the parameters are built.
 */
package com.huawei.dbank.v7.logic.recharge;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.device.DeviceManager;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class CheckRechargeCardRequest extends CommonRequest
{
  /**
   * The switch in parseResult uses the same numbers as literals, not these fields.
   */
  private final String logTag = "CheckRechargeCard";
  private final int paramErrorCode = 9;
  private final int retryCode = 2;
  private final int reloadCode = 1;
  private final int usedCode = 3;
  private final int successCode = 0;
  private JsonObject chargeInfo;

  public CheckRechargeCardRequest(Handler paramHandler, String paramString)
  {
    super(paramHandler, paramString);
  }

  @Override
  protected final boolean parseResult(JsonObject paramJsonObject)
  {
    Log.i("CheckRechargeCard", paramJsonObject.toString());
    try
    {
      // A missing or non-numeric retcode throws and is only logged, and the method returns true in
      // every case.
      int i = Integer.valueOf(paramJsonObject.getString("retcode")).intValue();
      // Every branch, including the DeviceManager calls, runs only when a handler was supplied.
      if (this.handler != null)
      {
        switch (i)
        {
        case 0:
          this.handler.sendEmptyMessage(272);
          break;
        case 1:
          DeviceManager.getInstance();
          DeviceManager.markImeiRecharged();
          break;
        case 2:
          DeviceManager.getInstance();
          DeviceManager.markImeiIllegal();
          break;
        case 3:
          LogWriter.log("CheckRechargeCard", AppConfig.userAgent + "已经充值过");
          break;
        case 9:
          LogWriter.log("CheckRechargeCard", "请求参数错误");
          break;
        default:
          break;
        }
      }
    }
    catch (Exception localException)
    {
      LogWriter.log("CheckRechargeCard", localException.getMessage());
    }
    return true;
  }

  public final void setChargeInfo(JsonObject paramJsonObject)
  {
    this.chargeInfo = paramJsonObject;
  }

  @Override
  protected final void buildParams()
  {
    this.params = new ArrayList();
    // chargeInfo must be set first, because toString on a null field throws.
    this.params.add(new BasicNameValuePair("chargeinfo", this.chargeInfo.toString()));
    this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
    this.params.add(new BasicNameValuePair("nsp_svc", "nsp.user.checkRechargeCard"));
    this.params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
    // Added last because the key is computed over all the parameters above it.
    this.params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, this.params)));
  }

  @Override
  public final void onInfo(int paramInt, String paramString)
  {
    // Connection errors are only logged with the URL; no message reaches the handler.
    LogWriter.log("onConnError", "onConnError " + this.url + paramString);
  }
}
