// A plain stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves. It
// holds only what this app's code uses; it talks to no WeChat client.
package com.tencent.mm.sdk.openapi;

/**
 * The handle to the WeChat client API that WXAPIFactory gives out.
 */
public interface IWXAPI
{
}
