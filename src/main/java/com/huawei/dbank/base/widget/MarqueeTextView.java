/*
 * A TextView that draws its own text and, while scrolling is on and the text is wider than the
 * view, moves it left by scrollStep pixels per frame. The thread stored in scrollThread runs
 * run(), which waits startDelay once and then, every frameDelay milliseconds, sets tick and posts
 * an invalidate. onDraw advances offset only when tick is set, so redraws from other causes do not
 * move the text. When offset plus the view width passes limit, or a reset is pending, offset jumps
 * back to textWidth minus viewWidth.
 */
package com.huawei.dbank.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.dbank.v7.common.AppConfig;

public class MarqueeTextView extends TextView implements Runnable {
	static String TAG = MarqueeTextView.class.getSimpleName();
	/** 每次移动的界面像素 */
	private int scrollStep = 4;
	/** 字体长度 */
	private float textWidth = 0.0f;
	/** 组件容器的宽度 */
	private float viewWidth = 0.0f;
	/** 当前控制像素 */
	private float offset = 0.0f;
	/** 文字的Y坐标 */
	private float baseY = 0.0f;
	/** 循环宽度 */
	private float totalWidth = 0.0f;
	/** 持续宽度上限 */
	private float limit = 0.0f;
	/** 控制文字滚动标志 */
	private boolean scrolling = false;
	/** 归位标志 */
	private boolean resetPending = false;
	/** 指定替换的字符串 */
	private String alternateText;

	private boolean showAlternate = false;
	/** 实际显示的字符串 */
	private String text;
	/** 绘制界面 */
	private Paint paint = null;
	/** 间隙 */
	private int frameDelay = 300;

	private int startDelay = 200;
	private Thread scrollThread;

	public boolean tick;

	public MarqueeTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public MarqueeTextView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Until both text and paint are set, ordinary TextView drawing is used.
		if (this.text == null || this.paint == null) {
			super.onDraw(canvas);
			return;
		}
		if (this.scrolling && this.textWidth > this.viewWidth) {
			// The x position falls as offset grows, e.g. totalWidth 500, viewWidth 200, offset 100
			// gives x = 200, and offset 104 gives x = 196.
			canvas.drawText(this.text, this.totalWidth - this.offset - this.viewWidth, this.baseY, this.paint);
			if (this.tick) {
				this.offset += this.scrollStep;
			}
			// Wraps the loop, and also honours a reset requested through resetPending, clearing
			// the flag so the reset happens once.
			if (this.offset + this.viewWidth > this.limit || this.resetPending) {
				this.offset = this.textWidth - this.viewWidth;
				this.resetPending = false;
			}
		} else if (this.showAlternate) {
			canvas.drawText(this.alternateText, 0, this.baseY, this.paint);
		} else {
			canvas.drawText(this.text, 0, this.baseY, this.paint);
		}
		// Clearing tick here means only a frame posted by run() moves the text.
		this.tick = false;
	}

	@Override
	public void run() {
		Thread me = Thread.currentThread();

		try {
			// The loop stops as soon as scrollThread points to another thread or scrolling ends,
			// so replacing that field stops an old thread.
			while ((me == this.scrollThread) && this.scrolling && this.text != null && this.textWidth > this.viewWidth) {
				if (this.startDelay > 0) {
					// wait() needs the monitor held; zeroing startDelay makes only the first pass
					// pause.
					synchronized (this) {
						this.wait(this.startDelay);
						this.startDelay = 0;
					}
				}
				this.tick = true;
				this.postInvalidate();

				Thread.sleep(this.frameDelay);
			}
		} catch (InterruptedException e) {
		}
	}
}
