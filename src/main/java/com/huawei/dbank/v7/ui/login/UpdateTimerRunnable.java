/*
 * Loop body of the UpdateTimer thread. While the timer is not paused it sleeps for interval
 * milliseconds and sends 20000; after the loop it sends 20001 once.
 */
package com.huawei.dbank.v7.ui.login;

import android.os.Message;
import android.util.Log;

final class UpdateTimerRunnable implements Runnable {

    /** 所属的定时器 **/
    final UpdateTimer timer;

    public UpdateTimerRunnable(UpdateTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {

        // An interrupt during sleep clears the interrupt flag, so the loop continues after the
        // catch. It ends only when paused is read as true or the flag is set again.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (!this.timer.paused) {
                    Thread.sleep(this.timer.interval);
                    Message msg = new Message();
                    msg.what = 20000;
                    this.timer.handler.sendMessage(msg);
                    continue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();

                Log.i("UpdateUITimer", "UpdateUI thread interrupted!");
                continue;
            }
            break;
        }

        // The closing 20001 is sent however the loop ended. ForgetPasswordHandler uses it to
        // restore and re-enable the submit button.
        try {
            Message msg = new Message();
            msg.what = 20001;
            this.timer.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("UpdateUITimer", "UpdateUI thread terminate!");
    }
}
