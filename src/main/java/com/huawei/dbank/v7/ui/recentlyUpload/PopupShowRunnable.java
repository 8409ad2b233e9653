/*
 * Delayed task that anchors the popup menu under a list row after the list has scrolled; the
 * activity posts it 200 ms after calling setSelection.
 */
package com.huawei.dbank.v7.ui.recentlyUpload;

final class PopupShowRunnable implements Runnable {
    final RecentlyUploadActivity activity;

    private final int position;
    private final int offset;

    PopupShowRunnable(RecentlyUploadActivity activity, int position, int offsetY) {
        this.activity = activity;
        this.position = position;
        this.offset = offsetY;
    }

    @Override
    public final void run() {
        // ListView children are indexed by visible slot, so the adapter position minus the first
        // visible position gives the child; for example, position 12 with row 10 first visible
        // anchors to child 2.
        this.activity.popupMenu.showAsDropDown(
                this.activity.listView.getChildAt(position
                                                    - this.activity.listView
                                                            .getFirstVisiblePosition()),
                0, this.offset);
        this.activity.popupMenu.update();
    }
}
