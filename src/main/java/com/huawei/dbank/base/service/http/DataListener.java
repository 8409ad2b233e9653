/*
 * Receives a fully buffered response body as a single byte array.
 */
package com.huawei.dbank.base.service.http;

public abstract interface DataListener
{
  public abstract void onData(byte[] paramArrayOfByte);
}
