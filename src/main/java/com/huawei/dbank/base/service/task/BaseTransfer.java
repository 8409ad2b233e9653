package com.huawei.dbank.base.service.task;

/**
 * Handle of one task submitted to a TaskPool. The pool's worker runs it once; cancel() takes a
 * waiting task out of the queue, or aborts a running one.
 */
public final class BaseTransfer implements Runnable
{
    private final TaskPool pool;
    private final Cancellable task;
    private boolean started = false;
    private boolean finished = false;
    private boolean cancelled = false;

    BaseTransfer(TaskPool pool, Cancellable task)
    {
        this.pool = pool;
        this.task = task;
    }

    public Cancellable getTask()
    {
        return task;
    }

    /**
     * Returns true if the task was stopped by this call: removed before it started, or aborted
     * while running. A task that already finished or was already cancelled gives false.
     */
    public boolean cancel()
    {
        boolean running;
        synchronized (this)
        {
            if (cancelled || finished)
            {
                return false;
            }
            cancelled = true;
            running = started;
        }
        if (running)
        {
            task.abort();
        }
        else
        {
            pool.remove(this);
        }
        return true;
    }

    public synchronized boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void run()
    {
        synchronized (this)
        {
            if (cancelled)
            {
                return;
            }
            started = true;
        }
        try
        {
            task.executeTask();
        }
        finally
        {
            synchronized (this)
            {
                finished = true;
            }
        }
    }
}
