/*
 * Waits two seconds on its own thread after a task's app is launched, then sets the item to state
 * 6, which the list shows as ready to claim capacity, and saves it through AppDao.updateApp.
 */
package com.huawei.dbank.v7.ui.newbietask;

import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;

/**
 * 延迟两秒后更新任务状态
 * 
 */
final class SleepRunnable implements Runnable
{
    final TaskClickListener clickListener;

    private final ImageEntry item;

    SleepRunnable(TaskClickListener clickListener, ImageEntry item)
    {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(2000);
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            // Because this sits in finally, it runs even when the sleep is interrupted, despite
            // the return in the catch.
            item.setRowSpan(6);
            AppDao.getInstance().updateApp(item);
        }
    }
}
