/*
 * The pull-to-refresh header: an inflated content layout whose height the list view drives. It
 * shows an arrow and a hint in the normal and ready states, and a progress bar while refreshing.
 * setState applies the matching visibility, arrow rotation and hint text on each change and
 * ignores repeats of the current state. setVisibleHeight and getVisibleHeight read and write the
 * content layout's height, which starts at 0 so the header is hidden until pulled.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * 描述：刷新列表的头部View
 */
public class PullRefreshListViewHeader extends LinearLayout {

    private LinearLayout contentView;
    // 头部View的三种状态
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY_REFRESH = 1;
    /**
     * Passed to setState by the list view; any other value still updates arrow visibility and the
     * stored state but changes no text.
     */
    public static final int STATE_REFRESHING = 2;

    /**
     * 箭头向下和向上的动画
     */
    private Animation rotateDown;
    /**
     * Both rotations keep their end angle after finishing, so the arrow stays flipped between
     * state changes.
     */
    private Animation rotateUp;
    // 动画执行时间
    private final int animDuration = 180;
    // 当前状态，默认是初始状态
    private int state = STATE_NORMAL;

    private ImageView arrowImage;
    private TextView statusText;
    private ProgressBar progressBar;

    public PullRefreshListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化头部View
     */
    private void init(Context paramContext) {

        // 初始高度为0
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);

        // The content is added with height 0, so the header takes no space until setVisibleHeight
        // grows it.
        contentView = (LinearLayout)LayoutInflater.from(paramContext).inflate(R.layout.pull_refresh_list_view_header, null);

        this.addView(contentView, lp);
        this.setGravity(80);

        arrowImage = (ImageView)this.findViewById(R.id.pull_refresh_list_view_header_arrow);
        statusText = (TextView)this.findViewById(R.id.pull_refresh_list_view_header_hint);
        progressBar = (ProgressBar)this.findViewById(R.id.pull_refresh_list_view_progressbar);

        // Up turns the arrow from 0 to -180 degrees and down turns it back, each over 180 ms.
        this.rotateUp = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        this.rotateUp.setDuration(180L);
        this.rotateUp.setFillAfter(true);

        this.rotateDown = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.rotateDown.setDuration(180L);
        this.rotateDown.setFillAfter(true);
    }

    public final int getVisibleHeight() {
        // Returns the last laid-out height, so a value just passed to setVisibleHeight shows up
        // here only after the next layout pass.
        return this.contentView.getHeight();
    }

    public final void setState(int state) {
        // Repeated calls with the current state return early, so the animations do not restart on
        // every move event.
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) {
            // 如果当前为刷新状态的话，把头部箭头去掉，显示进度条
            this.arrowImage.clearAnimation();
            this.arrowImage.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            // 否则显示箭头，关闭进度条
            this.arrowImage.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // 如果为之前是释放刷新的话，显示向下的箭头
                if (this.state == STATE_READY_REFRESH) {
                    this.arrowImage.startAnimation(this.rotateDown);
                }
                // 如果为之前是刷新的话
                if (this.state == STATE_REFRESHING) {
                    // 去掉动画
                    this.arrowImage.clearAnimation();
                }
                // 头部显示字符变为下拉刷新
                this.statusText.setText(R.string.pull_refresh_list_view_header_pulldown_hint);
                break;
            case STATE_READY_REFRESH:
                // Always true here, since equal states returned early.
                if (this.state != STATE_READY_REFRESH) {
                    this.arrowImage.clearAnimation();
                    this.arrowImage.startAnimation(this.rotateUp);
                    this.statusText.setText(R.string.pull_refresh_list_view_header_release_hint);
                }
                break;
            case STATE_REFRESHING:
                this.statusText.setText(R.string.pull_refresh_list_view_header_loading_hint);
                break;
        }
        // Stored last, because the cases above compare the new state with the previous one.
        this.state = state;
    }

    public final void setVisibleHeight(int paramInt) {
        // Negative heights from upward drags or scroller overshoot are clamped, so the header
        // never gets a negative layout height.
        if (paramInt < 0) {
            paramInt = 0;
        }
        LinearLayout.LayoutParams params = (LayoutParams)this.contentView.getLayoutParams();
        params.height = paramInt;
        // Reapplying the params requests a new layout, and only after that does getVisibleHeight
        // report the new height.
        this.contentView.setLayoutParams(params);
    }
}
