/*
 * Copies the header content's height into refreshHeight after layout has run. It then unregisters
 * itself, so the value is captured only once.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.ViewTreeObserver;

/**
 * 获取头部高度变化监听
 *
 */
final class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PullRefreshListView view;
    HeightLayoutListener(PullRefreshListView view)
    {
        this.view = view;
    }
	@Override
	public void onGlobalLayout() 
	{
		view.refreshHeight = view.headerContent.getHeight();
        ViewTreeObserver vto = view.getViewTreeObserver();   
        vto.removeGlobalOnLayoutListener(this);  
	}

}
