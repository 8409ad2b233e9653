package com.huawei.dbank.v7.ui.newbietask;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports itself focused, so marquee scrolling, which TextView ties to focus,
 * keeps running when focus moves elsewhere.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean isFocused() { return true; }
  
    /**
     * Left empty so the superclass never reacts to gaining or losing focus.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {}

}
