/*
 * A ListView with a pull-to-refresh header and a fixed footer. onTouchEvent grows the header as
 * the user drags down from the top, switching its hint between normal and ready-to-refresh by
 * comparing its height with refreshHeight. On release past that height it enters the refreshing
 * state and calls the Refreshable listener. animateHeaderBack then starts a Scroller that
 * computeScroll steps frame by frame, settling the header at refreshHeight while refreshing or at
 * zero otherwise. finishRefresh clears the flag and collapses the header.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * 描述：下拉刷新
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    // 当前滚动状态
    private int scrollState;
    // 当前界面刷新状态
    private boolean refreshing = false;
    // 记录手指在屏幕上的位置
    private float lastY = -1;
    /**
     * Drives the header's height back to its resting value; its current Y is used as a height, not
     * a list offset.
     */
    private Scroller scroller;
    // 外部设置的滚动事件监听
    private OnScrollListener scrollListener;
    private Refreshable refreshListener;
    // 是否允许下拉刷新
    private boolean refreshEnabled = true;
    // 头部View
    private PullRefreshListViewHeader headerView;

    /**
     * Package-visible handle on the header's content layout.
     */
    RelativeLayout headerContent;
    // 头部View文字
    private TextView headerText;
    private PullRefreshListViewFooter footerView;

    /**
     * 触发刷新所需的头部高度
     */
    int refreshHeight;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 构造Scroller
        scroller = new Scroller(context, new DecelerateInterpolator());
        // 构造时传递父类，设置滚动事件，onscroll()
        super.setOnScrollListener(this);
        // 设置头部View
        headerView = new PullRefreshListViewHeader(context);
        // 根据ID获取控件
        headerContent = (RelativeLayout)headerView.findViewById(R.id.pull_refresh_list_view_header_content);
        // 头部View文字
        headerText = (TextView)headerView.findViewById(R.id.pull_refresh_list_view_header_text);
        // 设置头部view
        addHeaderView(headerView);

        footerView = new PullRefreshListViewFooter(context);

        // The footer is added with no data and as not selectable, so tapping it does not act as a
        // list item click.
        addFooterView(footerView, null, false);
        // 监听布局完成
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLayoutListener(this));
    }

    // 滚动后的回调
    private void notifyScrollSettled() {
        if (scrollListener instanceof ScrollListener) {
            // 什么都没做
        }
    }

    private void animateHeaderBack() {
        if (headerView == null) {
            return;
        }
        int height = headerView.getVisibleHeight();
        // 无需更新，直接返回
        if (height == 0 || (this.refreshing && height <= this.refreshHeight)) {
            return;
        }
        // 根据是否在刷新判断最终的高度
        int finalHeight = 0;
        // Example: height 300 and refreshHeight 120 while refreshing scrolls from 300 by -180 down
        // to 120; when not refreshing it scrolls by -300 to 0. Each animation runs 400 ms.
        if (this.refreshing && height > this.refreshHeight) {
            finalHeight = this.refreshHeight;
        }
        // computeScroll applies scroller positions to the header only while scrollState is 0.
        this.scrollState = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // Triggers a redraw, which leads to computeScroll stepping the animation.
        invalidate();
    }

    // 设置刷新监听
    public final void setRefreshListener(Refreshable listener) {
        refreshListener = listener;
    }

    // 设置头部View文字，为空时显示默认文字
    public final void setHeaderText(String text) {
        // A null or empty text shows a fixed fallback string instead.
        if (text != null && !text.equals("")) {
            headerText.setText(text);
        }
        else {
            headerText.setText("\u672a\u77e5");
        }
    }

    // 获取刷新状态
    public final boolean isRefreshing() {
        return refreshing;
    }

    // 判断刷新是否完成，并还原头部View
    public final void finishRefresh() {
        // Clearing the flag before animating makes animateHeaderBack collapse the header to 0
        // instead of holding it at refreshHeight.
        if (refreshing) {
            this.refreshing = false;
            // 将头部View还原
            animateHeaderBack();
        }
    }

    // 设置列表尾部View文字
    public final void setFooterText(String paramString) {
        this.footerView.setFooterText(paramString);
    }

    @Override
    public void computeScroll() {
        // 滚动完成标记
        boolean complete = scroller.computeScrollOffset();
        // computeScrollOffset returns true while the animation is still running, so each frame
        // sets the header to the current Y and posts another invalidate until it finishes.
        if (complete) {
            if (this.scrollState == 0) {
                this.headerView.setVisibleHeight(this.scroller.getCurrY());
            }
            this.postInvalidate();
            notifyScrollSettled();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the listener set through setOnScrollListener is forwarded to; with none set, scroll
        // events stop here.
        if (this.scrollListener != null) {
            // listview正在滚动过程中走这个方法
            this.scrollListener.onScroll(paramAbsListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
        // 改Listview滚动事件的监听
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(paramAbsListView, scrollState);
        }
    }

    // 重载触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 标记不在屏幕上
        if (lastY == -1) {
            // A lastY of -1 marks no gesture in progress; the first event seeds it so the first
            // delta is 0 instead of a jump from a stale position.
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下手指在屏幕上的位置
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 向下滑动的偏移量
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // 在头部且向下滑动的情况
                if (getFirstVisiblePosition() == 0 && (this.headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // The drag is damped: a 90 px finger move grows the header by 50 px. An upward
                    // move gives a negative delta and shrinks it, and setVisibleHeight clamps the
                    // result at 0.
                    this.headerView.setVisibleHeight(this.headerView.getVisibleHeight() + (int)(deltaY / 1.8F));
                    // While a refresh is running, or when refresh is disabled, the hint state is
                    // left as it is.
                    if (this.refreshEnabled && !this.refreshing) {
                        if (this.headerView.getVisibleHeight() > this.refreshHeight) {
                            this.headerView.setState(PullRefreshListViewHeader.STATE_READY_REFRESH);
                        }
                        else {
                            this.headerView.setState(PullRefreshListViewHeader.STATE_NORMAL);
                        }
                    }
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                    notifyScrollSettled();
                }
                break;
            default:
                // Every action other than down and move ends the gesture, including up and cancel.
                lastY = -1; // 手指离开屏幕
                // 在头部且超过了头部自己的高度
                if (getFirstVisiblePosition() == 0) {
                    // Refresh triggers only at the top, with the header taller than refreshHeight
                    // and no refresh already running.
                    if (this.refreshEnabled && this.headerView.getVisibleHeight() > this.refreshHeight && !this.refreshing) {
                        // 设置头部为正在刷新状态
                        this.headerView.setState(PullRefreshListViewHeader.STATE_REFRESHING);
                        // Without a listener the header shows the refreshing state but the
                        // refreshing flag stays false, so the following animateHeaderBack
                        // collapses it to 0.
                        if (refreshListener != null) {
                            refreshListener.refresh();
                            this.refreshing = true;
                        }
                    }
                    // 将头部View还原
                    animateHeaderBack();
                }
                break;
        }
        // The event is always passed on to ListView, so normal scrolling and item clicks still
        // work alongside the header logic.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    // 外部设置的滚动监听保存下来，由自身的onScroll转发
    public void setOnScrollListener(OnScrollListener listener) {
        // The stored listener is called from this view's own onScroll and onScrollStateChanged.
        this.scrollListener = listener;
    }
}
