/*
 * Runs a four-box PIN entry screen whose mode (set, change or verify) comes from the int extra
 * EXTRA_ENTER_TYPE. onCreate picks the title and hint for that mode, lets only the first box take
 * touch focus, and attaches this key listener plus one text watcher per box. currentDigit tracks
 * the active box from 1 to 4: focusNextDigit raises it, deleteDigit lowers it on DEL and
 * resetInput puts it back to 1. Delayed work goes through one Timer, with scheduleInputTask after
 * 50 ms and FocusInputTask 900 ms after each resume, and that Timer is cancelled in onDestroy.
 */
package com.huawei.dbank.v7.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.DBankActivity;

import java.util.Timer;

public class LocalPassWordInitActivity extends  DBankActivity implements View.OnKeyListener{

	/**
	 * Mode values read from EXTRA_ENTER_TYPE. SettingActivity sends TYPE_SET when no local
	 * password is stored, TYPE_VERIFY to switch it off, and TYPE_CHANGE from the change-password
	 * row.
	 */
	public static int TYPE_SET = 1;
	public static int TYPE_CHANGE = 2;
	public static int TYPE_VERIFY = 3;
	public static String EXTRA_ENTER_TYPE = "enterType";
	
	int enterType;
	TextView titleText;
	EditText firstDigit,secondDigit,thirdDigit,fourthDigit;
	//当前输入框序号，1到4
    int currentDigit=1;
    private TextView hintText;
    private ImageView backButton;
    String firstInput;
    String secondInput;
    
    //定时器
    Timer timer = new Timer();
    
  //消息接收器
    Handler handler = new LocalPassWordHandler(this);
    
    /**
     * Queues a DelayedMessageTask carrying code to run once, 50 ms later, on the Timer's own
     * background thread rather than the UI thread.
     */
    static void scheduleInputTask(LocalPassWordInitActivity activity, int code) {
        activity.timer.schedule(new DelayedMessageTask(activity, code), 50L);
    }
    
    //焦点移到下一个输入框
    static void focusNextDigit(LocalPassWordInitActivity activity, EditText text) {
        // Boxes two to four start non-focusable in touch mode, so touch focus must be enabled
        // before requestFocus. Advancing currentDigit keeps deleteDigit pointed at the box that
        // now has focus.
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        activity.currentDigit++;
    }
    
    //清空全部输入框，焦点回到第一个输入框
    static void resetInput(LocalPassWordInitActivity activity) {
        // Only the first box gets touch focus back here; boxes two to four keep whatever focusable
        // state they had.
        activity.firstDigit.setText("");
        activity.secondDigit.setText("");
        activity.thirdDigit.setText("");
        activity.fourthDigit.setText("");
        activity.firstDigit.setFocusableInTouchMode(true);
        activity.firstDigit.requestFocus();
        activity.currentDigit = 1;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enter type read next defaults to 0 when the extra is missing. 0 matches none of 1, 2
		// or 3, so the title and hint then keep the layout's own text.
		setContentView(R.layout.local_password_init_act);
		
		//获取页面传递过来的值
		enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0);
		backButton = (ImageView) findViewById(R.id.header_button_back);
		backButton.setOnClickListener(new LocalPassWordFinishListener(this));
        titleText = (TextView)findViewById(R.id.password_init_title_text);
        hintText = (TextView)findViewById(R.id.password_init_text);
        
        //初始化整个页面的输入框
        firstDigit=(EditText)findViewById(R.id.first_code_digit);
        secondDigit=(EditText)findViewById(R.id.second_code_digit);
        thirdDigit=(EditText)findViewById(R.id.third_code_digit);
        fourthDigit=(EditText)findViewById(R.id.forth_code_digit);
        //屏蔽除第一个外的输入框的输入
        secondDigit.setFocusableInTouchMode(false);
        thirdDigit.setFocusableInTouchMode(false);
        fourthDigit.setFocusableInTouchMode(false);
        
        //为每个输入框添加按键监听器
        firstDigit.setOnKeyListener(this);
        secondDigit.setOnKeyListener(this);
        thirdDigit.setOnKeyListener(this);
        fourthDigit.setOnKeyListener(this);
        firstDigit.requestFocus();  //立即获得焦点  
        
		// The title text is the state LastFieldWatcher reads: set asks for the new PIN twice,
		// change checks the current PIN first, and verify checks it to turn the PIN off.
		if(enterType==TYPE_SET){
			titleText.setText(R.string.local_password_set_info1);
			hintText.setText(R.string.password_enter_first);
		}
		if(enterType==TYPE_CHANGE){
			titleText.setText(R.string.local_password_verify);
			hintText.setText(R.string.password_enter_old);
		}
		if(enterType==TYPE_VERIFY){
			titleText.setText(R.string.local_password_delete);
			hintText.setText(R.string.password_enter_current);
		}
	
		//注册输入监听器
		firstDigit.addTextChangedListener(new FirstFieldWatcher(this));
		secondDigit.addTextChangedListener(new SecondFieldWatcher(this));
		thirdDigit.addTextChangedListener(new ThirdFieldWatcher(this));
		fourthDigit.addTextChangedListener(new LastFieldWatcher(this));    
	}
	
	//删除键在200毫秒内重复触发时只处理一次
    private long lastKeyTime;
	@Override
	public boolean onKey(View v, final int keyCode, KeyEvent event) {
		// Only the key-down of DEL counts, so each press is handled at most once. lastKeyTime 0
		// means no delete has run yet, so the first press always goes through. A dropped press
		// does not update lastKeyTime. Example: presses at 1000, 1150 and 1250 ms run, are dropped
		// and run (250 ms after 1000).
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.v("devlog", "del 键点击");
			if (lastKeyTime == 0) {
				lastKeyTime = System.currentTimeMillis();
				deleteDigit();
			} else {
				if (System.currentTimeMillis() - lastKeyTime > 200){
					lastKeyTime = System.currentTimeMillis();
					deleteDigit();
				}
				  
			}
		}
		// Returning false leaves the event unconsumed, so the EditText's own key handling still
		// runs after this.
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Runs again on every resume, each time scheduling one more FocusInputTask 900 ms ahead.
        timer.schedule(new FocusInputTask(this), 900);
	}
	
	@Override
	protected void onDestroy() {
		// A cancelled Timer drops its pending tasks and rejects new ones with
		// IllegalStateException, so nothing may call scheduleInputTask after this point.
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * Acts on the box numbered by currentDigit. A filled box is cleared. An empty box (cases 2 and
	 * 3, and 4) is made non-focusable, focus steps back one box, that box is emptied and
	 * currentDigit drops by one. Example: currentDigit 3 with box three empty gives focus to box
	 * two, empties it and sets currentDigit to 2.
	 */
	private void deleteDigit() {
		switch(currentDigit){
			// There is no box before the first, so it is only cleared and currentDigit stays 1.
			case 1:
				Log.v("devlog", "firstNum");
				firstDigit.setText("");
				break;
			//第二个输入框为空时，关闭第二个输入框，焦点转移到第一个输入框
			case 2:
				Log.v("devlog", "secondNum");
				if(secondDigit.getText().toString().equals("")){
					secondDigit.setFocusableInTouchMode(false);
					firstDigit.setFocusableInTouchMode(true);
					//焦点转移到第一个输入框，再清空第一个输入框
					firstDigit.requestFocus(); 
					firstDigit.setText("");
					currentDigit -- ;
					break;
				}
				secondDigit.setText("");
				break;
			case 3:
				Log.v("devlog", "thirdNum");
				if(thirdDigit.getText().toString().equals("")){
					thirdDigit.setFocusableInTouchMode(false);
					secondDigit.setFocusableInTouchMode(true);
					secondDigit.requestFocus(); //焦点转移
					secondDigit.setText("");
					currentDigit -- ;
					break;
				}
				thirdDigit.setText("");
				break;
			case 4:
				Log.v("devlog", "fourthNum");
				// Only the empty-box case acts here; a fourth box that still holds a digit is left
				// as it is.
				if(fourthDigit.getText().toString().equals("")){
					fourthDigit.setFocusableInTouchMode(false);
					thirdDigit.setFocusableInTouchMode(true);
					thirdDigit.requestFocus();
					thirdDigit.setText("");
					currentDigit -- ;
				}
				break;
			// A currentDigit outside 1 to 4 changes nothing.
			default:
				break;
		}
	}
}
