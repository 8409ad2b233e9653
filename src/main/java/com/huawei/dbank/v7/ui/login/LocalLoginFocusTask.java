/*
 * Timer task that shows the soft keyboard for the digit box that LocalLoginActivity.currentDigit
 * selects, numbered 1 to 4.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 焦点任务
 */
final class LocalLoginFocusTask extends TimerTask {

    final LocalLoginActivity activity;

    LocalLoginFocusTask(LocalLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * As a TimerTask, run executes on the thread of the Timer that schedules it.
     */
    @Override
    public final void run() {
        // digitInput1 is the fallback, so a currentDigit outside 1 to 4 targets the first box.
        EditText editText = activity.digitInput1;

        // 根据当前位置确定哪个数字框
        switch (activity.currentDigit) {
            case 1:
                editText = activity.digitInput1;
                break;

            case 2:
                editText = activity.digitInput2;
                break;

            case 3:
                editText = activity.digitInput3;
                break;

            case 4:
                editText = activity.digitInput4;
                break;

            default:
                break;
        }

        // 弹出软键盘
        Context ctx = activity.digitInput1.getContext();
        // digitInput1's context is used only to reach the input method service. The keyboard opens
        // for the chosen box; for example, currentDigit 3 gives digitInput3.
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
