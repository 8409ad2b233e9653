/*
 * Shows a three-page swipeable introduction and clears the first-login flag as soon as it opens.
 * onCreate wires the skip and open buttons, sets the page backgrounds and creates the gesture
 * detector. Every touch that reaches the activity goes to that detector, whose onFling moves a
 * ViewFlipper one page at a time while currentPage follows the page shown. A left swipe on the
 * last page opens LauncherActivity.
 */
package com.huawei.dbank.v7.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.util.AppUtil;

public class FisrtHelpActivity extends DBankActivity implements GestureDetector.OnGestureListener {
    Intent intent = null;
    
    /**
     * Must equal the number of pages in the ViewFlipper, because onFling compares currentPage with
     * it to detect the last page.
     */
    private final int pageCount = 3;
    
    private GestureDetector gestureDetector;
    
    private ViewFlipper viewFlipper;
    
    /**
     * 1-based page index, kept in [1, pageCount] by onFling, which changes it only together with
     * showNext or showPrevious.
     */
    int currentPage = 1;
    
    // 界面背景图片
    private RelativeLayout firstPage;
    
    private RelativeLayout secondPage;
    
    private RelativeLayout thirdPage;
    
    /**
     * Opens target through launchActivity with no bundle and the same other arguments that onFling
     * passes for LauncherActivity.
     */
    static void launch(FisrtHelpActivity activity, Class target) {
        activity.launchActivity(target, null, false, 0, true);
    }
    
    /**
     * 初始化背景图片
     */
    private void updatePageBackgrounds() {
        
        // Backgrounds are set only in portrait; in other orientations the pages keep whatever
        // background they already had.
        int orientation = AppUtil.getScreenOrientation(this);
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            firstPage.setBackgroundResource(R.drawable.promotion_page1);
            secondPage.setBackgroundResource(R.drawable.promotion_page2);
            thirdPage.setBackgroundResource(R.drawable.promotion_page3);
        }
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    /*exit*/
                    this.finish();
                    return true;
                default:
                    break;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the change itself instead of being
        // recreated, so the backgrounds are applied again here for the new orientation.
        updatePageBackgrounds();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_first_help);
        viewFlipper = (ViewFlipper)findViewById(R.id.activity_first_help_viewFlipper);
        Button btnSkip = (Button)findViewById(R.id.activity_first_help_skip);
        btnSkip.setOnClickListener(new SkipClickListener(this));
        Button btnOpen = (Button)findViewById(R.id.activity_first_help_is);
        btnOpen.setOnClickListener(new FirstHelpLauncherListener(this));
        
        firstPage = (RelativeLayout)findViewById(R.id.first_help_first_page);
        secondPage = (RelativeLayout)findViewById(R.id.first_help_second_page);
        thirdPage = (RelativeLayout)findViewById(R.id.first_help_third_page);
        
        updatePageBackgrounds();
        
        gestureDetector = new GestureDetector(this);
        
        // 第一次登陆
        SharedPreferences sp = getSharedPreferences("account_uid",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written false on every creation of this screen, before any button is pressed, so the
        // flag is cleared even if the help is left at once with back.
        editor.putBoolean("ifFirstLog", false);
        editor.commit();
        
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal move of more than 5 pixels counts as a swipe: start minus end is positive
        // for right-to-left, which goes forward, and negative for left-to-right, which goes back.
        if (e1.getX() - e2.getX() > 5.0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.next_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.next_out));
            // The last-page check comes before the increment, so the swipe that reaches page 3
            // only shows it. From page 2: 2 == 3 is false, 2 < 3 shows page 3 and sets currentPage
            // to 3; the next swipe finds 3 == 3 and launches.
            if (currentPage == pageCount) {
                launchActivity(LauncherActivity.class, null, false, 0, true);
            }
            if (currentPage < pageCount) {
                viewFlipper.showNext();
                currentPage ++;
            }
            
        } else if (e1.getX() - e2.getX() < -5.0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.prev_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.prev_out));
            if (currentPage > 1) {
                viewFlipper.showPrevious();
                currentPage --;
            }
            
        }
        
        return true;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
