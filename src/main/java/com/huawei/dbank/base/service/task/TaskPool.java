package com.huawei.dbank.base.service.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of a fixed number of worker threads that runs submitted tasks in the order they were
 * submitted. Idle threads end after a minute and are started again when work arrives.
 */
public final class TaskPool
{
    private final ThreadPoolExecutor executor;

    public TaskPool(int threads)
    {
        int n = threads < 1 ? 1 : threads;
        executor = new ThreadPoolExecutor(n, n, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
                {
                    @Override
                    public Thread newThread(Runnable r)
                    {
                        Thread t = new Thread(r, "TaskPool");
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues task to run on a pool thread and returns its handle. */
    public BaseTransfer submit(Cancellable task)
    {
        BaseTransfer transfer = new BaseTransfer(this, task);
        executor.execute(transfer);
        return transfer;
    }

    public BaseTransfer createTransfer(Cancellable task)
    {
        return submit(task);
    }

    final void remove(BaseTransfer transfer)
    {
        executor.remove(transfer);
    }
}
