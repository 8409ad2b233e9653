package com.huawei.dbank.v7.ui.directorylist;

import java.util.TimerTask;

final class CancelTimerTask extends TimerTask
{

    final DirectoryListActivity activity;

    CancelTimerTask(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Runs on the Timer thread and cancels whatever request is current when it fires, not when
        // it was scheduled.
        activity.requestManager.cancel(activity.currentRequest);
    }
}
