/*
 * Timer task that posts an empty message carrying its stored what code to
 * LocalPassWordInitActivity's handler, so the step runs through that handler rather than inside
 * the timer task.
 */
package com.huawei.dbank.v7.ui.setting;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask
{
  final LocalPassWordInitActivity activity;
  private final int messageWhat;

  DelayedMessageTask(LocalPassWordInitActivity activity, int messageWhat)
  {
    this.activity = activity;
    this.messageWhat = messageWhat;
  }

  public final void run()
  {
    this.activity.handler.sendEmptyMessage(this.messageWhat);
  }
}
