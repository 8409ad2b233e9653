/*
 * Owns one background thread that, through UpdateTimerRunnable, posts a tick to the given handler
 * every interval milliseconds until it is stopped. start launches the thread only once. stop
 * interrupts it and drops it, so a stopped UpdateTimer cannot start again.
 */
package com.huawei.dbank.v7.ui.login;

import android.os.Handler;

public final class UpdateTimer {
    /**
     * 与之通信的handler
     */
    Handler handler = null;

    /**
     * 定时器时间间隔
     */
    int interval = 300;

    /**
     * 线程
     */
    private Thread thread = null;

    /**
     * 是否在运行
     */
    private boolean running = false;

    /**
     * 是否暂停
     */
    boolean paused = false;

    /**
     * 构造函数
     *
     * @param handler 与之通信的handler
     * @param interval 定时器时间间隔
     */
    public UpdateTimer(Handler handler, int interval) {
        this.handler = handler;
        this.interval = interval;
        // The thread is only built here; it does not run until start().
        this.thread = new Thread(new UpdateTimerRunnable(this));
    }

    /**
     * 启动线程
     */
    public final void start() {
        if (!running && thread != null) {
            thread.start();
            running = true;
            paused = false;// 暂停的唤醒
        }
    }

    /**
     * 停止线程
     */
    public final void stop() {
        if (running && thread != null) {
            thread.interrupt();
            thread = null;
            running = false;
        }
        // paused is set even if the timer never ran. The runnable leaves its loop when it reads
        // this flag as true.
        paused = true;// 执行线程的暂停
    }
}
