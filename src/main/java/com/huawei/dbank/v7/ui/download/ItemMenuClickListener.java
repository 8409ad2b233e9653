/*
 * Opens the per-row menu popup for one download item. A tap records the item as
 * DownloadManagerActivity.selectedItem, scrolls the list when the row is near the bottom and
 * inflates the menu layout. It then wires each entry to its own listener holding this object and
 * hides entries according to the item's status. The popup is a MoreMenuPopup whose show and
 * dismiss update the adapter's highlight state; after a scroll it appears 200 ms later through
 * PopupShowRunnable, otherwise right away below the button.
 */
package com.huawei.dbank.v7.ui.download;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;

final class ItemMenuClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    DownloadItem item;
    /**
     * Popup built by the latest onClick; the entry listeners and PopupShowRunnable hold this
     * object and so can reach it here.
     */
    MoreMenuPopup menuPopup;

    public ItemMenuClickListener(DownloadListAdapter adapter, DownloadItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View anchor) {
        int scrolled;
        LinearLayout contentView;
        View cancelOption;
        View openUrlOption;

        PopupShowRunnable showRunnable;
        // The row whose menu is tapped is the one its entries act on.
        DownloadManagerActivity.selectedItem = this.item;
        // Position of the item in the adapter's list, or -1 if the item is no longer there.
        int index = this.adapter.items.indexOf(this.item);
        Log.v("zhangsan", "position:" + index + "  firstVisibleItem:" + this.adapter.activity
                .firstVisibleItem + " visibleItemCount:" + this.adapter.activity.visibleItemCount);
        // Scroll the list first when the item sits near the bottom of the visible area
        if(index - this.adapter.activity.firstVisibleItem >= this.adapter.activity.visibleItemCount - 2) {
            // With firstVisibleItem 10 and visibleItemCount 8, index 16 gives 6 >= 6, so the list
            // jumps to show item 12 first.
            this.adapter.activity.fileList3.setSelection(this.adapter.activity.firstVisibleItem + 2);
            scrolled = 1;
        }
        else {
            scrolled = 0;
        }
        contentView = (LinearLayout)((LayoutInflater)this.adapter.activity.getSystemService("layout_inflater"))
                .inflate(2130903123, null, true);
        View deleteOption = contentView.findViewById(R.id
                .upload_menu_start);
        View clearAllOption = contentView.findViewById(R.id
                .upload_menu_delete);
        View retryOption = contentView.findViewById(R.id
                .upload_menu_remove);
        View removeOption = contentView.findViewById(R.id
                .upload_menu_detail);
        cancelOption = contentView.findViewById(R.id
                .upload_menu_rename);
        openUrlOption = contentView.findViewById(R.id
                .upload_menu_open);
        // Each entry listener receives this object, giving it access to the item and the popup
        // through the package-visible fields.
        deleteOption.setOnClickListener(new ItemDeleteClickListener(this));
        clearAllOption.setOnClickListener(new ClearAllClickListener(this));
        retryOption.setOnClickListener(new RetryTaskClickListener(this));
        cancelOption.setOnClickListener(new CancelTaskClickListener(this));
        removeOption.setOnClickListener(new RemoveTaskClickListener(this));
        openUrlOption.setOnClickListener(new OpenUrlClickListener(this));
        // Statuses 1 and 3 hide the same four entries, while 2, 4 and 5 each hide a different set,
        // and only 2 explicitly shows the open entry; any other status leaves every entry as the
        // layout inflated it.
        switch(this.item.status) {
            case 1: {
                clearAllOption.setVisibility(View.GONE);
                removeOption.setVisibility(View.GONE);
                cancelOption.setVisibility(View.GONE);
                openUrlOption.setVisibility(View.GONE);
                break;
            }
            case 2: {
                deleteOption.setVisibility(View.GONE);
                clearAllOption.setVisibility(View.GONE);
                retryOption.setVisibility(View.GONE);
                openUrlOption.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                clearAllOption.setVisibility(View.GONE);
                removeOption.setVisibility(View.GONE);
                cancelOption.setVisibility(View.GONE);
                openUrlOption.setVisibility(View.GONE);
                break;
            }
            case 4: {
                deleteOption.setVisibility(View.GONE);
                removeOption.setVisibility(View.GONE);
                cancelOption.setVisibility(View.GONE);
                openUrlOption.setVisibility(View.GONE);
                break;
            }
            case 5: {
                deleteOption.setVisibility(View.GONE);
                clearAllOption.setVisibility(View.GONE);
                retryOption.setVisibility(View.GONE);
                openUrlOption.setVisibility(View.GONE);
                break;
            }
        }
        // AppConfig.screenDpi is passed in MoreMenuPopup's height slot, and sortIndex becomes the
        // slot the adapter highlights.
        this.menuPopup = new MoreMenuPopup(this.adapter, contentView, AppConfig.screenDpi, ((ImageView)anchor), this.item.sortIndex);
        this.menuPopup.setFocusable(true);
        this.menuPopup.setTouchable(true);
        this.menuPopup.setOutsideTouchable(true);
        // Touch and key events on the menu content go to PopupTouchListener and PopupKeyListener,
        // both of which hold this object.
        this.menuPopup.getContentView().setOnTouchListener(new PopupTouchListener(this));
        this.menuPopup.getContentView().setOnKeyListener(new PopupKeyListener(this));
        this.menuPopup.setAnimationStyle(2131361819);
        int yOffset;
        if(scrolled == 0) {
            // Offsets scale against a reference height of 800 and are truncated: at 1280 pixels,
            // 1280*10/800 = 16, and adding 0.5 still gives 16; when scrolled at 800 pixels, -8 +
            // 0.5 = -7.5, which truncates to -7.
            yOffset = (int)((float)(AppConfig.screenHeight * 10 / 800) + 0.5f);
        }
        else {
            yOffset = (int)((float)(AppConfig.screenHeight * -8 / 800) + 0.5f);
        }
        if(scrolled != 0) {
            // A Handler made here posts on the current thread's Looper; the runnable receives the
            // item index and the offset rather than the anchor view.
            showRunnable = new PopupShowRunnable(this, index, yOffset);
            new Handler().postDelayed(showRunnable, 200L);
        }
        else {
            this.menuPopup.showAsDropDown(anchor, 0, yOffset);
            this.menuPopup.update();
        }
    }
}
