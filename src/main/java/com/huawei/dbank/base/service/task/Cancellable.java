package com.huawei.dbank.base.service.task;

import java.util.TimerTask;

/**
 * A unit of work that a TaskPool runs on one of its threads and that can be stopped from another
 * thread while it runs.
 */
public interface Cancellable
{
    /** Sets the timeout task that scheduleTimer schedules. */
    void setTimerTask(TimerTask task);

    /** 0 releases the connection; 1 and 2 (timeout, cancel) stop the task and then release it. */
    void onStateChanged(int type);

    /** Does the work; runs on a pool thread. */
    void executeTask();

    /** Stops the task and releases what it holds. */
    void abort();

    void scheduleTimer();

    void cancelTimer();
}
