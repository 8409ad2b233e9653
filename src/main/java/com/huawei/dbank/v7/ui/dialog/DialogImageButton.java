/*
 * Draws the label text over the image after ImageButton has drawn itself. The label, its size and
 * its colour are held in one field and one Paint, and each setter calls invalidate so the next
 * draw picks up the change.
 */
package com.huawei.dbank.v7.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with a text label drawn centred over its image.
 */
public class DialogImageButton extends ImageButton {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;

    public DialogImageButton(Context context) {
        super(context);
        // Centre alignment makes the x passed to drawText the middle of the text rather than its
        // left edge.
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public DialogImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public DialogImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** size in pixels */
    public void setLabelSize(float size) {
        labelPaint.setTextSize(size);
        invalidate();
    }

    public void setLabelColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no label set, only the image is drawn.
        if (label != null) {
            Paint.FontMetrics metrics = labelPaint.getFontMetrics();
            // Ascent is negative, so this centres the glyph box vertically. For height 100, ascent
            // -20 and descent 5, the baseline is (100+20-5)/2 = 57.5, and the text spans 37.5 to
            // 62.5.
            float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2;
            canvas.drawText(label, getWidth() / 2, baseline, labelPaint);
        }
    }
}
