package com.huawei.dbank.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the given drawables one after another, in a loop, while it is attached
 * to a window.
 */
public class LoadingView extends ImageView implements Runnable {
    /** Time each frame is shown, in milliseconds. */
    private int frameDelay = 150;
    private int[] frames;
    private int index = 0;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the frame drawables by resource id and starts from the first one. */
    public void setFrames(int[] resIds) {
        removeCallbacks(this);
        frames = resIds;
        index = 0;
        if (frames != null && frames.length > 0) {
            run();
        }
    }

    @Override
    public void run() {
        if (frames == null || frames.length == 0) {
            return;
        }
        setImageResource(frames[index]);
        index = (index + 1) % frames.length;
        postDelayed(this, frameDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(this);
        if (frames != null && frames.length > 0) {
            postDelayed(this, frameDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
