/*
 * Runnable that runs an upload task on its own thread and prints any exception instead of letting
 * it escape.
 */
package com.huawei.dbank.v7.logic.transfer;

import com.huawei.dbank.base.service.http.UploadTask;

final class StartTask
    implements Runnable
{
    private final UploadTask task;

    StartTask(TransferManager paramTransferManager)
    {
        // The task is captured now, so a later startTransfer that replaces the manager's task does
        // not change what this runnable runs.
        task = paramTransferManager.task;
    }

    public final void run()
    {
        try
        {
            task.executeTask();
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
