package com.huawei.dbank.v7.ui.mynetdisk;

import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Holds the views of one gallery item. PictureAdapter creates one for each item view it inflates.
 */
final class PictureViewHolder  {
    SinglePicImageView      picView;
    RelativeLayout          loadingLayout;
    RelativeLayout          errorLayout;
    Button                  retryButton;
    final SinglePictureViewActivity activity;

    PictureViewHolder(SinglePictureViewActivity activity) {
        this.activity = activity;
    }
}
