package com.huawei.dbank.v7.ui.mynetdisk;

import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Holds the views of one gallery item. The constructor is private, so no other class can create
 * one.
 */
final class PictureViewHolder  {
    SinglePicImageView      picView;
    RelativeLayout          loadingLayout;
    RelativeLayout          errorLayout;
    Button                  retryButton;
    final SinglePictureViewActivity activity;

    private PictureViewHolder(SinglePictureViewActivity activity) {
        this.activity = activity;
    }
}
