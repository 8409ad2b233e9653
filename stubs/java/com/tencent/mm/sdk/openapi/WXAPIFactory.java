// A plain stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves. It
// holds only what this app's code uses; it talks to no WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates IWXAPI handles.
 */
public final class WXAPIFactory
{
    private WXAPIFactory()
    {
    }

    /** A handle for the app with the given WeChat app id (null when the app has none). */
    public static IWXAPI createWXAPI(Context context, String appId)
    {
        return new IWXAPI()
        {
        };
    }
}
