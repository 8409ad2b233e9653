/*
 * Turns result codes posted to DBankActivity.mainHandler into dialogs on the main thread: 1110
 * opens the new-version prompt and 100087 opens the update prompt. Codes not listed are ignored.
 */
package com.huawei.dbank.v7.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;

final class MainMessageHandler extends Handler
{

    MainMessageHandler(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        default:
            break;

        case 1110:
        	activity.showDialog(100011);            
            break;
        case 100087:
        	activity.showDialog(100013);
        	break;
        	
        // All five error codes share init-failure dialog 100012 and are logged right after it is
        // requested.
        case 505:
        case 520:
        case 1001:
        case 1002:
        case 1032:
            activity.showDialog(100012);
            LogWriter.log("DBankActivity", "init client faile");
            break;
        }
    }

    final DBankActivity activity;
}
