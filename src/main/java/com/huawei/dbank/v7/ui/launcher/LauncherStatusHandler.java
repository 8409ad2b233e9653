/*
 * Reacts to status codes for the free capacity display. Code 2606 has the activity refresh its
 * free capacity; any other code sets the free capacity text to a fixed string resource.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.os.Handler;
import android.os.Message;

final class LauncherStatusHandler extends Handler
{

    final LauncherActivity activity;

    LauncherStatusHandler(LauncherActivity launcheractivity)
    {
        super();
        activity = launcheractivity;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch(msg.what)
        {
        // The default label shares the block with the listed codes, so every code except 2606
        // lands here.
        default:
        case 503:
        case 505:
        case 520:
        case 1001:
        case 1002:
        case 1032:
        {
            activity.freeCapacityText.setText(0x7f0902dc);
            break;
        }
        case 2606:
            activity.refreshFreeCapacity();
            break;
        }
    }
}
