/*
 * Turns upload callbacks into TransferManager state and progress, and forwards each event to the
 * manager's handler as a message.
 */
package com.huawei.dbank.v7.logic.transfer;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.transfer.handler.TaskHandler;

final class TransferCallback extends TaskHandler
{
    final TransferManager manager;

    TransferCallback(TransferManager paramTransferManager, FileItem paramFileItem)
    {
        super(paramFileItem);
        manager = paramTransferManager;
    }

    public final void onStart()
    {
        // State 1 means started, 0 means in progress and 2 means finished or failed. getState
        // returns these values.
        manager.state = 1;
        manager.progress = 0;
        if (manager.handler != null)
        {
            Handler localHandler3 = manager.handler;
            Handler localHandler4 = manager.handler;
            // The ids are: 2416 start, 2415 progress (percent in arg1), 2417 finish, 2418 error.
            Message localMessage2 = localHandler4.obtainMessage(2416);
            localHandler3.sendMessage(localMessage2);
        }
    }

    public final void onProgress(FileItem paramFileItem, int paramInt)
    {
        manager.state = 0;
        if (manager.handler != null)
        {
            // The int is taken as bytes done, scaled to a percent of the item size. For example
            // 500 of 2000 gives 25. A zero size counts as 100.
            if (paramFileItem.size != 0L)
                manager.progress = paramInt * 100 / (int) paramFileItem.size;
            else
                manager.progress = 100;
            manager.handler.sendMessage(manager.handler.obtainMessage(2415, manager.progress, 0, Integer.valueOf(0)));
        }
    }

    public final void onFinish()
    {
        manager.state = 2;
        if (manager.handler != null)
        {
            Handler localHandler3 = manager.handler;
            Handler localHandler4 = manager.handler;
            Message localMessage2 = localHandler4.obtainMessage(2417);
            localHandler3.sendMessage(localMessage2);
        }
    }

    public final void onError()
    {
        manager.state = 2;
        if (manager.handler != null)
        {
            Handler localHandler3 = manager.handler;
            Handler localHandler4 = manager.handler;
            Message localMessage2 = localHandler4.obtainMessage(2418);
            localHandler3.sendMessage(localMessage2);
        }
    }
}
