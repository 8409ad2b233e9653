/*
 * A focusable popup as wide as its parent (width -1). Each time it is dismissed it resets the
 * activity's list adapter, before the window itself closes.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 重写popupWindow，在关闭弹出框之前通知列表适配器
 *
 */
final class DirectoryPopupWindow extends PopupWindow
{
	/** 当前位置 */
    int position;
    
    final DirectoryListActivity activity;
	public DirectoryPopupWindow(DirectoryListActivity activity, View contentView, int height, int position) 
	{
		super(contentView, -1, height, true);
		this.activity = activity;
		this.position = position;
	}
	@Override
	public void dismiss() 
	{
		activity.getListAdapter().reset();
		super.dismiss();
	}
}
