/*
 * Singleton that builds one IWXAPI from the application context on the first getInstance call and
 * stores a mode value set by callers.
 */
package com.huawei.dbank.v7.logic.wxapi;

import com.huawei.dbank.v7.common.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class WxApiHolder
{
  private static WxApiHolder instance = null;
  private IWXAPI api;
  private int mode;

  private WxApiHolder()
  {
    api = WXAPIFactory.createWXAPI(AppConfig.appContext, null);
  }

  public static WxApiHolder getInstance()
  {
    if (instance == null)
      instance = new WxApiHolder();
    return instance;
  }

  public final void setMode(int mode)
  {
    this.mode = mode;
  }
}
