/*
 * Loads the task list off the UI thread and then shows it: doInBackground hands the first Boolean
 * to the activity's loadTasks, and onPostExecute calls showTasks back on the UI thread.
 */
package com.huawei.dbank.v7.ui.newbietask;

import android.os.AsyncTask;

/**
 * 后台执行新手任务处理的异步任务
 * 
 */
final class ActivityTask extends AsyncTask<Boolean, String, Void>
{
    /**
     * 父Activity
     */
    final NewbieTaskActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            父Activity
     */
    ActivityTask(NewbieTaskActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final Void doInBackground(Boolean... params)
    {
        // execute must receive at least one Boolean, or this index throws.
        activity.loadTasks(params[0]);
        return null;
    }

    @Override
    protected final void onPostExecute(Void notused)
    {
        super.onPostExecute(notused);

        activity.showTasks();
    }
}
