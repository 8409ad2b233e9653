/*
 * Deletes the picture selected in the activity's gallery: the gallery's selected position indexes
 * fileList5, and that item's path is passed to deletePicture.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.view.View;

import com.huawei.dbank.v7.logic.model.PhotoItem;

final class DeletePictureListener implements View.OnClickListener {
    final SinglePictureViewActivity activity;

    DeletePictureListener(final SinglePictureViewActivity activity17) {
        this.activity = activity17;
    }

    @Override
    public final void onClick(final View paramView) {
        int index = this.activity.gallery.getSelectedItemPosition();
        PhotoItem item = (PhotoItem) this.activity.fileList5
                .get(index);

        activity.deletePicture(item.path);
    }
}
