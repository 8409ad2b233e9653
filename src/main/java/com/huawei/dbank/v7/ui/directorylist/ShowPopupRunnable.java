/*
 * Shows the item menu popup under the row for a list position, shifted down by offset. The child
 * index is position minus the first visible position plus one: position 5 with first visible 3
 * uses child 3.
 */
package com.huawei.dbank.v7.ui.directorylist;

/**
 * 展示PopupWindow
 *
 */
final class ShowPopupRunnable implements Runnable
{
    final DirectoryListActivity activity;
    private final int position;
    private final int offset;
    ShowPopupRunnable(DirectoryListActivity activity,int position,int offset)
    {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }
	@Override
	public void run() 
	{
		activity.itemMenuPopup.showAsDropDown(activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition() + 1), 0, offset);
        activity.itemMenuPopup.update();
	}
    
}
