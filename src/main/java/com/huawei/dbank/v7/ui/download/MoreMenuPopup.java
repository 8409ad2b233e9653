/*
 * Full-width popup that copies its open state into the adapter, so getView can highlight the menu
 * button of the row it belongs to. Showing it records its slot and marks the selection active;
 * dismissing it clears the flag and restores the normal icon.
 */
package com.huawei.dbank.v7.ui.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

final class MoreMenuPopup extends PopupWindow {
    final DownloadListAdapter adapter;
    private ImageView anchorImage;
    private int slot;

    public MoreMenuPopup(DownloadListAdapter adapter, View contentView, int height, ImageView anchor, int index) {
        // Width -1 is MATCH_PARENT, and the final true makes the window focusable.
        super(contentView, -1, height, true);
        this.adapter = adapter;
        this.anchorImage = anchor;
        this.slot = index;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.adapter.selectionActive = false;
        this.anchorImage.setImageResource(2130837689);
    }

    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        super.showAsDropDown(anchor, xOffset, yOffset);
        this.adapter.selectionActive = true;
        this.adapter.selectedSlot = this.slot;
        this.anchorImage.setImageResource(2130837690);
    }
}
