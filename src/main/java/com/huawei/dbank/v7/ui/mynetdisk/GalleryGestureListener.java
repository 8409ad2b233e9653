/*
 * Turns gestures on the picture gallery into zoom changes. A double tap switches the selected
 * picture between a fitted layout and a matrix zoom, and a confirmed single tap is forwarded to
 * the gallery's single-tap listener. Both handlers read and write the gallery's shared
 * currentScale and baseScale, and divide currentScale by baseScale before acting.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.v7.R;

/**
 * 图片手势监听 包括缩放的双击监听
 */
final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener{
  final SinglePicGallery gallery;
  
  private GalleryGestureListener(SinglePicGallery gallery)
  {
    this.gallery = gallery;
  }

  /**
   * The byte argument only picks this overload; construction delegates to the private constructor.
   */
  GalleryGestureListener(SinglePicGallery gallery, byte flag)
  {
    this(gallery);
  }
  

  public final boolean onDoubleTap(MotionEvent event)
  {
    SinglePicGallery.resetTapState(gallery);
    // Divides out the factor stored in baseScale by the previous double tap before a new factor is
    // worked out.
    this.gallery.currentScale = (this.gallery.currentScale / this.gallery.baseScale);
    System.out.println("---------------2:双击事件----->");
    System.out.println("双击前的矩阵：" + this.gallery.matrix.toString());
    
    View child = gallery.getSelectedView().findViewById(R.id.single_picture_view_pic);
    SinglePicImageView imageView;
    if (child instanceof SinglePicImageView)
      imageView = (SinglePicImageView)child;
    else
      imageView = null;

    // A missing or not yet ready picture still consumes the tap; only the division above has
    // changed the gallery's state.
    if ((imageView == null) || (!imageView.isImageReady()))
      return true;

    float[] values = new float[9];
    this.gallery.matrix.getValues(values);
      
    float scaledWidth = this.gallery.currentScale * this.gallery.imageSize.x;
    float scaledHeight = this.gallery.currentScale * this.gallery.imageSize.y;

    int i = 0;
    float scale = 1.0F;
    // When the computed width differs from the shown width by more than half a pixel, the picture
    // is zoomed by displayWidth / scaledWidth through the matrix; for example a scaledWidth of 200
    // and a display width of 400 give a scale of 2.
    if (Math.abs(scaledWidth - imageView.getDisplayWidth()) > 0.5F)
    {
  	  //缩放比例
  	  i = 0;
  	  scale = imageView.getDisplayWidth() / scaledWidth;
    }
    else if (gallery.viewWidth / gallery.viewHeight > imageView.getDisplayWidth() / imageView.getDisplayHeight())
    {
      // The view is wider in proportion than the shown picture, so the fit scale comes from the
      // height.
      scale = gallery.viewHeight / scaledHeight;
      i = 1;
    }
    else
    {
      // Otherwise the width limits the fit.
      scale = gallery.viewWidth / scaledWidth;
      i = 1;
    }
      
    // i equal to 1 selects the fitted layout: FIT_CENTER positions the bitmap and setFitScale
    // receives the display width, while the matrix branch posts the scale around the view centre.
    if (i != 0)
    {
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      SinglePicGallery.setFitScale(this.gallery, imageView.getDisplayWidth());
    }
    else
    {
      //设置缩放类型
      imageView.setScaleType(ImageView.ScaleType.MATRIX);
      this.gallery.matrix.postScale(scale, scale, gallery.viewWidth / 2.0F, gallery.viewHeight / 2.0F);
    }
      
    values = new float[9];
    this.gallery.matrix.getValues(values);
    // Stored so the next tap can divide it back out of currentScale, and the display size below
    // becomes scale times the reduced currentScale times the image size.
    this.gallery.baseScale = scale;
      
    //设置图片长宽
    imageView.setDisplayWidth(scale * this.gallery.currentScale * this.gallery.imageSize.x);
    imageView.setDisplayHeight(scale * this.gallery.currentScale * this.gallery.imageSize.y);
    //图片的矩阵
    imageView.setImageMatrix(gallery.matrix);
      
    return true;
  }

  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    if (this.gallery.singleTapListener != null)
    {
      this.gallery.currentScale = (this.gallery.currentScale / this.gallery.baseScale);
      System.out.println("---------------1:单击事件----->");
      this.gallery.singleTapListener.onSingleTap();
    }
    return super.onSingleTapConfirmed(event);
  }
}
