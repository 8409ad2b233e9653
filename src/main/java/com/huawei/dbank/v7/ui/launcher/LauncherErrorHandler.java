/*
 * Handles result codes posted while the launcher loads its promotion data. Code 2420 asks the
 * activity to refresh the promotion. Every other code, listed or not, shows the promotion text
 * with a fixed message and hides the color link hint.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LauncherErrorHandler extends Handler
{
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
        default:
            activity.promotionText.setVisibility(View.VISIBLE);
            activity.promotionText.setText("\u5237\u65B0\u5F69\u94FE\u6570\u636E\u5931\u8D25\uFF01");
            activity.colorLinkHintText.setVisibility(View.GONE);
            break;
        // These listed codes do exactly what the default branch does, so adding or removing a code
        // here changes nothing.
        case 503:
        case 505:
        case 520:
        case 1001:
        case 1002:
        case 1032:
        {
            activity.promotionText.setVisibility(View.VISIBLE);
            activity.promotionText.setText("\u5237\u65B0\u5F69\u94FE\u6570\u636E\u5931\u8D25\uFF01");
            activity.colorLinkHintText.setVisibility(View.GONE);
            break;
        }
        case 2420:
            activity.refreshPromotion();
            break;
        }
    }

    final LauncherActivity activity;

    LauncherErrorHandler(LauncherActivity launcheractivity)
    {
        super();
        activity = launcheractivity;
    }
}
