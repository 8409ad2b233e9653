/*
 * Main-thread handler that maps message codes to the four abstract upload callbacks. Progress is
 * passed with the stored FileItem and the message's arg1.
 */
package com.huawei.dbank.v7.logic.transfer.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.dbank.v7.logic.model.FileItem;

public abstract class TaskHandler extends Handler
{
    public FileItem store;

    public TaskHandler(FileItem paramFileItem)
    {
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread sends
        // the messages.
        super(Looper.getMainLooper());
        store = paramFileItem;
    }

    public abstract void onError();

    public abstract void onFinish();

    public abstract void onProgress(FileItem paramFileItem, int paramInt);

    public abstract void onStart();

    public void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        // The codes map as follows: 1 is progress, 2 is start, 4 and 5 are both finish, 6 is
        // error. Any other code hits the assertion and is ignored when assertions are off.
        switch (paramMessage.what)
        {
        case 1:
            onProgress(store, paramMessage.arg1);
            break;
        case 2:
        {
            FileItem localFileItem3 = store;
            onStart();
            break;
        }
        case 4:
        case 5:
        {
            FileItem localFileItem1 = store;
            onFinish();
            break;
        }
        case 6:
        {
            FileItem localFileItem2 = store;
            onError();
            break;
        }
        default:
            assert (false);
            break;
        }
    }
}
