/*
 * Checks a four-digit local PIN typed into four one-character fields before the app goes on. Only
 * the field at currentDigit should be focusable in touch mode: per-field text watchers react to
 * typing, moveFocusTo advances, clearLastDigit steps back on delete and resetDigits starts over.
 * Delayed tasks run on timer, which onDestroy cancels. finishLogin opens the next screen unless it
 * came from a share code, closes this one and sets AppConfig.localPinPassed.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.album.AutoBackupAlbumListActivity;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

import java.util.Timer;

/**
 * 本地登陆
 */
public class LocalLoginActivity extends DBankActivity implements View.OnKeyListener {
    
    /*界面控件*/
    EditText digitInput1;
    
    EditText digitInput2;
    
    EditText digitInput3;
    
    EditText digitInput4;
    
    /*当前输入的是第几位数字[1,4]*/
    int currentDigit = 1;
    
    Handler handler = new LocalLoginHandler(this);
    
    /*定时器*/
    Timer timer = new Timer();
    
    /*是否从分享过来*/
    boolean fromShareCode;
    
    /*是否从备份设置过来*/
    boolean isBackup;
    
    /**
     * With fromShareCode set no screen is started, so finishing returns to the caller; otherwise
     * isBackup chooses between the backup album list and the launcher.
     */
    static void finishLogin(LocalLoginActivity activity) {
        if (!activity.fromShareCode) {
            if (activity.isBackup) {
                activity.startActivity(new Intent(activity, AutoBackupAlbumListActivity.class));
            } else {
                activity.startActivity(new Intent(activity, LauncherActivity.class));
            }
        }
        activity.finish();
        AppConfig.localPinPassed = true;
    }
    
    /**
     * java.util.Timer runs the task about 50 ms later on its own background thread, not the UI
     * thread; once onDestroy has cancelled the timer, scheduling on it throws
     * IllegalStateException.
     */
    static void scheduleDigitTask(LocalLoginActivity activity, int digit) {
        activity.timer.schedule(new LocalLoginMessageTask(activity, digit), 50L);
    }
    
    /**
     * currentDigit always rises by one, so the field passed should be the one after the current
     * digit to keep the count matching the focused field.
     */
    static void moveFocusTo(LocalLoginActivity activity, EditText input) {
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        activity.currentDigit++;
    }
    
    /**
     * Empties all four fields and puts focus and currentDigit back on the first field.
     */
    static void resetDigits(LocalLoginActivity activity) {
        activity.digitInput1.setText("");
        activity.digitInput2.setText("");
        activity.digitInput3.setText("");
        activity.digitInput4.setText("");
        activity.digitInput1.setFocusableInTouchMode(true);
        activity.digitInput1.requestFocus();
        activity.currentDigit = 1;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;
                // Back on key down closes the app's activities through the application instead of
                // only this screen, and home is consumed.
                case KeyEvent.KEYCODE_BACK:
                    DBankApplication.getInstance().finishAllActivities();
                    DBankApplication.getInstance().finishPendingActivities();
                    return true;
                default:
                    break;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_local_login);
        
        // Both flags stay false when the extras are absent.
        if (getIntent() != null) {
            fromShareCode = this.getIntent().getBooleanExtra("shareCode",
                false);
            isBackup = this.getIntent().getBooleanExtra("isBackup",
                false);
        }
        
        digitInput1 = (EditText)findViewById(R.id.local_login_digit_1);
        digitInput2 = (EditText)findViewById(R.id.local_login_digit_2);
        digitInput3 = (EditText)findViewById(R.id.local_login_digit_3);
        digitInput4 = (EditText)findViewById(R.id.local_login_digit_4);
        
        //控件输入控制
        digitInput2.setFocusableInTouchMode(false);
        digitInput3.setFocusableInTouchMode(false);
        digitInput4.setFocusableInTouchMode(false);
        digitInput1.setFocusableInTouchMode(true);
        digitInput1.requestFocus();
        
        //响应Del键
        digitInput1.setOnKeyListener(this);
        digitInput2.setOnKeyListener(this);
        digitInput3.setOnKeyListener(this);
        digitInput4.setOnKeyListener(this);
        
        //监听输入
        digitInput1.addTextChangedListener(new LocalLoginFirstDigitWatcher(this));
        digitInput2.addTextChangedListener(new LocalLoginSecondDigitWatcher(this));
        digitInput3.addTextChangedListener(new LocalLoginThirdDigitWatcher(this));
        digitInput4.addTextChangedListener(new LocalLoginFourthDigitWatcher(this));
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 延迟执行任务
        timer.schedule(new LocalLoginFocusTask(this),
            900L);
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling drops pending tasks so none run after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
    
    /*基于预处理实现Del键*/
    private void clearLastDigit() {
        // At the current position a filled field is cleared in place; an empty one hands focus
        // back to the previous field, clears it and lowers currentDigit. With two digits typed,
        // currentDigit is 3 and field 3 is empty, so delete clears field 2, focuses it and sets
        // currentDigit to 2. Position 1 is just cleared, and position 4 changes only when empty.
        switch (currentDigit) {
            case 1:
                Log.v("pinpad", "firstNum");
                digitInput1.setText("");
                break;
            case 2:
                Log.v("pinpad", "secondNum");
                if (digitInput2.getText().toString().equals("")) {
                    digitInput2.setFocusableInTouchMode(false);
                    digitInput1.setFocusableInTouchMode(true);
                    digitInput1.requestFocus();
                    digitInput1.setText("");
                    currentDigit--;
                    
                } else {
                    digitInput2.setText("");
                    
                }
                break;
            case 3:
                Log.v("pinpad", "thirdNum");
                if (digitInput3.getText().toString().equals("")) {
                    digitInput3.setFocusableInTouchMode(false);
                    digitInput2.setFocusableInTouchMode(true);
                    digitInput2.requestFocus();
                    digitInput2.setText("");
                    currentDigit--;
                } else {
                    digitInput3.setText("");
                }
                break;
            case 4:
                Log.v("pinpad", "fourthNum");
                if (digitInput4.getText().toString().equals("")) {
                    digitInput4.setFocusableInTouchMode(false);
                    digitInput3.setFocusableInTouchMode(true);
                    digitInput3.requestFocus();
                    digitInput3.setText("");
                    currentDigit--;
                }
                break;
            default:
                break;
        }
        
    }
    
    /*
     * 记录删除键按下的时间
     */
    private long lastDeleteTime;
    
    /*
     * 使用监听键盘事件处理Del键
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.v("pinpad", "del 键点击");
            //当按下删除按键时的处理方法：距上次删除超过200毫秒才再删一位
            if (lastDeleteTime == 0L) {
                lastDeleteTime = System.currentTimeMillis();
                clearLastDigit();
            } else {
                long currentTime = System.currentTimeMillis();
                
                // Only down events are handled here. The 200 ms gap limits how often repeated
                // down events of a held key delete. For example, with a delete accepted at 1000
                // ms, one at 1150 ms is ignored and one at 1250 ms is accepted.
                if (currentTime - lastDeleteTime > 200) {
                    lastDeleteTime = System.currentTimeMillis();
                    clearLastDigit();
                }
            }
            
        }
        // Returning false lets the field handle the key itself as well.
        return false;
    }
}
