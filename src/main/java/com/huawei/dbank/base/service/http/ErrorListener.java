/*
 * Receiver for error, warning and info notices, each carrying an integer code and a text.
 */
package com.huawei.dbank.base.service.http;

public abstract interface ErrorListener
{
  public abstract void onError(int paramInt, String paramString);
  
  public abstract void onWarning(int paramInt, String paramString);
  
  public abstract void onInfo(int paramInt, String paramString);
}
