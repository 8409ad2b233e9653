/*
 * Handles a tap on a grid cell's check button for the position it was bound to. When
 * AppConfig.networkType is 0, taps toggle each item's ready flag independently and update the
 * activity's selection count. Otherwise only one item stays selected: the activity's previous
 * selection is cleared before the tapped item is stored and marked.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model2.SyncState;

/**
 * adapter.context is cast to UploadImageListActivity, so the adapter must be created with that
 * activity as its context.
 */
final class ImageItemClickListener implements View.OnClickListener {

    final ImageGridAdapter adapter;
    private final int position;

    ImageItemClickListener(final ImageGridAdapter imageGridAdapter, final int i) {
        super();
        adapter = imageGridAdapter;
        position = i;
    }

    @Override
    public void onClick(final View arg0) {
        // 多选：切换当前图片的选中状态
        if (AppConfig.networkType == 0) {
            // The item is looked up in the adapter's current list at click time, using the
            // position captured at bind.
            final SyncState item = (SyncState) adapter.images.get(position);
            if (item.isReady()) {
                item.setReady(false);
            } else {
                item.setReady(true);
            }
            ((UploadImageListActivity) adapter.context).updateSelectionCount();
            // 刷新页面
            adapter.notifyDataSetChanged();
        } else {
            // 如果选择图片不为空，原选中的更改为未选中状态
            if (((UploadImageListActivity) adapter.context).getSelectedItem() != null) {
                ((UploadImageListActivity) adapter.context).getSelectedItem().setReady(false);
            }
            // 赋值当前选中图片
            ((UploadImageListActivity) adapter.context).setSelectedItem((SyncState) adapter.images.get(position));
            ((UploadImageListActivity) adapter.context).getSelectedItem().setReady(true);

            // Redrawing makes both the newly marked item and the previously selected one show
            // their updated tag icons.
            adapter.notifyDataSetChanged();
        }
    }
}
