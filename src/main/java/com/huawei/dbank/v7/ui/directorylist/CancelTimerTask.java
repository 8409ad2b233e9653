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
        // Runs on the Timer thread and removes the download notification posted under the
        // activity's notification id.
        activity.notificationManager.cancel(activity.notificationId);
    }
}
