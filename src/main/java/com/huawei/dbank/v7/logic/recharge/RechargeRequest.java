/*
 * Submits a recharge with the stored charge info and reports the numeric retcode: 0 sends message
 * 275, 1 marks the device as recharged, 3 is logged, and 9 is logged and sends 279. Unlike the
 * card check there is no case 2, so retcode 2 has no effect. Connection errors arrive in onInfo
 * and go to the handler as 278 with the error text.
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

public final class RechargeRequest extends CommonRequest
{
  private final String logTag = "Recharge";
  private final int paramErrorCode = 9;
  private final int reloadCode = 1;
  private final int usedCode = 3;
  private final int successCode = 0;
  private JsonObject chargeInfo;

  public RechargeRequest(Handler paramHandler, String paramString)
  {
    super(paramHandler, paramString);
  }

  @Override
  protected final boolean parseResult(JsonObject paramJsonObject)
  {
    Log.i("Recharge", paramJsonObject.toString());
    try
    {
      // A parsing failure is logged, and the method still returns true.
      int i = Integer.valueOf(paramJsonObject.getString("retcode")).intValue();
      // Without a handler no branch runs, not even markImeiRecharged.
      if (this.handler != null)
      {
        switch (i)
        {
        case 0:
          this.handler.sendEmptyMessage(275);
          break;
        case 1:
          DeviceManager.getInstance();
          DeviceManager.markImeiRecharged();
          break;
        case 3:
          LogWriter.log("Recharge", AppConfig.userAgent + "已经充值过");
          break;
        case 9:
          LogWriter.log("Recharge", "请求参数错误");
          this.handler.sendEmptyMessage(279);
          break;
        default:
          break;
        }
      }
    }
    catch (Exception localException)
    {
      LogWriter.log("Recharge", localException.getMessage());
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
    // setChargeInfo must be called first, because a null chargeInfo throws here.
    this.params.add(new BasicNameValuePair("chargeinfo", this.chargeInfo.toString()));
    this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
    this.params.add(new BasicNameValuePair("nsp_svc", "nsp.user.recharge"));
    this.params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
    // Added last because the key is computed over all the parameters above it.
    this.params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, this.params)));
  }

  @Override
  public final void onInfo(int paramInt, String paramString)
  {
    LogWriter.log("onConnError", "onConnError " + this.url + paramString);
    if (this.handler != null)
      this.handler.sendMessage(this.handler.obtainMessage(278, paramString));
  }
}
