package com.huawei.dbank.v7.logic.transfer;

final class StartTask
    implements Runnable
{
    final TransferManager manager;

    StartTask(TransferManager paramTransferManager)
    {
        manager = paramTransferManager;
    }

    /**
     * Runs the upload off the calling thread. Any exception is printed and the thread ends.
     */
    public final void run()
    {
        try
        {
            manager.task.executeTask();
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
