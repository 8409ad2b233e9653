package com.huawei.dbank.v7.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * PhotoView
 *
 */
public class PhotoView extends ImageView{

    /**
     * A public string field, empty at start, separate from the Object tag that View keeps.
     */
    public String tag = "";

    /**
     * constructor
     * @param context Context
     */
    public PhotoView(Context context) {
        // All three constructors only delegate, so this view behaves as a plain ImageView whether
        // it is built in code or inflated with or without a style.
        super(context);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
