/*
 * Listener the adapter attaches to each row's button in normal mode, holding that row's position.
 * A click marks the row cached and, when the adapter's context is the net-disk list activity,
 * opens that activity's item menu for the clicked view and position.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.view.View;

import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

final class CheckBoxClickListener implements View.OnClickListener {
    private int position;
    final DirectoryListAdapter adapter;

    CheckBoxClickListener(final DirectoryListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == adapter.holder.clickButton.getId()) {
            adapter.markItem(this.position);
            if (adapter.context != null && adapter.context instanceof MyNetDiskListActivity) {
                ((MyNetDiskListActivity) adapter.context).showItemMenu(view, position);
            }

        }
    }
}
