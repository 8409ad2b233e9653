package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Gallery;
import android.widget.ImageView;

import com.huawei.dbank.v7.R;

import java.util.Timer;

/**
 * 单图浏览的Gallery，保存当前图片的缩放状态<br>
 * A double tap zooms the selected picture and the next one fits it again (GalleryGestureListener),
 * a confirmed single tap goes to the OnSingleTapListener, and once a touch has ended
 * DoubleTapCheckTask sends message 100 to the handler so the selected picture is shown.
 */
public class SinglePicGallery extends Gallery
{
  /** Factor the last double tap applied to the picture. */
  float baseScale = 1.0F;
  /** Scale the current picture is shown at (relative to its bitmap), times baseScale. */
  float currentScale = 1.0F;
  /** Set by a double tap; cleared when a new tap begins after the last check has run. */
  boolean doubleTapFlag = false;
  /** Receives message 100 once a touch has ended. */
  Handler handler;
  /** Bitmap size of the current picture. */
  Point imageSize = new Point();
  /** Image matrix of the current picture while it is zoomed. */
  Matrix matrix = new Matrix();
  OnSingleTapListener singleTapListener;
  float viewWidth;
  float viewHeight;
  private int itemCount;
  private SinglePicImageView currentImageView;
  /** Scale at which the current picture fits the gallery. */
  private float fitScale = 1.0F;
  /** Width a double tap on the fitted picture zooms it to. */
  private float zoomWidth;
  private boolean touching = false;
  private int animationDuration = 400;
  private final GestureDetector gestureDetector;
  private Timer timer;
  private DoubleTapCheckTask checkTask;

  public SinglePicGallery(Context context)
  {
    this(context, null);
  }

  public SinglePicGallery(Context context, AttributeSet attrs)
  {
    this(context, attrs, android.R.attr.galleryStyle);
  }

  public SinglePicGallery(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    gestureDetector = new GestureDetector(context, new GalleryGestureListener(this, (byte) 0));
  }

  /**
   * Called when a double tap begins. A picture that is fitted (or not yet the current one) starts
   * its zoom state again from the fit; a zoomed one gets currentScale = shown scale * baseScale,
   * so that the listener can divide the last factor back out.
   */
  static void resetTapState(SinglePicGallery gallery)
  {
    gallery.doubleTapFlag = true;
    View selected = gallery.getSelectedView();
    View child = selected == null ? null : selected.findViewById(R.id.single_picture_view_pic);
    if (child instanceof SinglePicImageView
        && (child != gallery.currentImageView || ((SinglePicImageView) child).getScaleType() != ImageView.ScaleType.MATRIX))
    {
      ((SinglePicImageView) child).setScaleType(ImageView.ScaleType.FIT_CENTER);
      gallery.setCurrentImageView((SinglePicImageView) child);
      return;
    }
    if (gallery.currentImageView != null)
    {
      float[] values = new float[9];
      gallery.matrix.getValues(values);
      gallery.currentScale = values[Matrix.MSCALE_X] * gallery.baseScale;
    }
  }

  /**
   * The picture goes back to fitting the gallery: the matrix is reset to the fit, and the width
   * it was zoomed to stays the target of the next double tap.
   */
  static void setFitScale(SinglePicGallery gallery, float zoomedWidth)
  {
    gallery.zoomWidth = zoomedWidth;
    gallery.fitMatrix();
  }

  private void fitMatrix()
  {
    fitScale = Math.min(viewWidth / imageSize.x, viewHeight / imageSize.y);
    matrix.setScale(fitScale, fitScale);
    matrix.postTranslate((viewWidth - fitScale * imageSize.x) / 2.0F,
        (viewHeight - fitScale * imageSize.y) / 2.0F);
  }

  /**
   * True while no finger is on the gallery.
   */
  public final boolean isIdle()
  {
    return !touching;
  }

  /**
   * Makes view the picture that double taps zoom. Its zoom state starts from the picture fitted to
   * the gallery, and a first double tap doubles it.
   */
  public final void setCurrentImageView(SinglePicImageView view)
  {
    currentImageView = view;
    Drawable drawable = view.getDrawable();
    if (drawable != null)
    {
      imageSize.set(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    else
    {
      imageSize.set(view.imageWidth, view.imageHeight);
    }
    if (imageSize.x <= 0 || imageSize.y <= 0 || viewWidth <= 0 || viewHeight <= 0)
    {
      return;
    }
    fitMatrix();
    baseScale = 1.0F;
    currentScale = fitScale;
    zoomWidth = 2 * fitScale * imageSize.x;
    view.setDisplayWidth(zoomWidth);
    view.setDisplayHeight(2 * fitScale * imageSize.y);
  }

  public final void setHandler(Handler handler)
  {
    this.handler = handler;
  }

  public final void setItemCount(int count)
  {
    this.itemCount = count;
  }

  public final void setOnSingleTapListener(OnSingleTapListener listener)
  {
    this.singleTapListener = listener;
  }

  @Override
  public void setAnimationDuration(int duration)
  {
    super.setAnimationDuration(duration);
    this.animationDuration = duration;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  /**
   * Every event goes to the gesture detector as well as to the gallery. When a touch ends, the
   * check task is scheduled after the double-tap timeout and the slide animation; a new touch
   * before then cancels it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction() & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_DOWN:
      touching = true;
      if (checkTask == null || !checkTask.cancel())
      {
        doubleTapFlag = false;
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      touching = false;
      if (handler != null)
      {
        if (timer == null)
        {
          timer = new Timer(true);
        }
        checkTask = new DoubleTapCheckTask(this);
        timer.schedule(checkTask, ViewConfiguration.getDoubleTapTimeout() + animationDuration);
      }
      break;
    default:
      break;
    }
    gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
  }
}
