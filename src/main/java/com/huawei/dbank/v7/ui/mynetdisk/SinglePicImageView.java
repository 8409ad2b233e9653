package com.huawei.dbank.v7.ui.mynetdisk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 单图浏览中显示一张图片的ImageView<br>
 * Keeps the picture's bitmap size, the size the picture is to be shown at when zoomed, and
 * whether a bitmap is set (ready) and shown by the viewer (loaded).
 */
public class SinglePicImageView extends ImageView
{
  /** Width and height of the bitmap set on this view, in pixels. */
  int imageWidth;
  int imageHeight;
  private float displayWidth;
  private float displayHeight;
  private boolean imageReady = false;
  private boolean imageLoaded = false;

  public SinglePicImageView(Context context)
  {
    super(context);
  }

  public SinglePicImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SinglePicImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public final float getDisplayWidth()
  {
    return this.displayWidth;
  }

  public final void setDisplayWidth(float width)
  {
    this.displayWidth = width;
  }

  public final float getDisplayHeight()
  {
    return this.displayHeight;
  }

  public final void setDisplayHeight(float height)
  {
    this.displayHeight = height;
  }

  /**
   * True once a picture's bitmap has been set on this view; a double tap on a view that is not
   * ready changes nothing.
   */
  public final boolean isImageReady()
  {
    return this.imageReady;
  }

  public final void setImageReady(boolean ready)
  {
    this.imageReady = ready;
  }

  /**
   * True once the viewer has shown the selected picture in this view.
   */
  public final boolean isImageLoaded()
  {
    return this.imageLoaded;
  }

  public final void setImageLoaded(boolean loaded)
  {
    this.imageLoaded = loaded;
  }

  public final void setImageSize(int width, int height)
  {
    this.imageWidth = width;
    this.imageHeight = height;
  }
}
