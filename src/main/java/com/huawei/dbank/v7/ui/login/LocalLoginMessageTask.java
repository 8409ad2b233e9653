/*
 * Timer task that posts its fixed message code to LocalLoginActivity's handler, so the work runs
 * on the handler's thread rather than the timer thread.
 */
package com.huawei.dbank.v7.ui.login;

import java.util.TimerTask;

/**
 * 本地的消息体任务
 */
final class LocalLoginMessageTask extends TimerTask {

    final LocalLoginActivity activity;

    /**
     * handler中定义的消息类型
     */
    private final int what;

    LocalLoginMessageTask(LocalLoginActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(what);
    }
}
