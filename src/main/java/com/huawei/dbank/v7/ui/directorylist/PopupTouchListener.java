/*
 * Closes the item menu popup on a touch outside its content. A down event outside the content
 * view's bounds, or an ACTION_OUTSIDE event, dismisses a showing popup and returns true. Any other
 * event goes to the content view, whose own result is returned.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹出菜单触摸事件
 *
 */
final class PopupTouchListener implements View.OnTouchListener
{
    
    final DirectoryListActivity activity;

    PopupTouchListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Events default to consumed; only the pass-through branch can return false.
		boolean res = true; 
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();

	    if (event.getAction() == MotionEvent.ACTION_DOWN &&
	        (x < 0 || x >= activity.itemMenuPopup.getContentView().getWidth() || y < 0 || y >= activity.itemMenuPopup.getContentView().getHeight() ))
	    {   		
	        if (activity.itemMenuPopup != null && activity.itemMenuPopup.isShowing()) 
	        {	        	
	            activity.itemMenuPopup.dismiss();
	        }
	    } 
	    else if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
	    {
	    	if (activity.itemMenuPopup != null && activity.itemMenuPopup.isShowing()) 
	        {	        	
	            activity.itemMenuPopup.dismiss();
	        }
	    } 
	    else
	    { 
	        res = activity.itemMenuPopup.getContentView().onTouchEvent(event); 
	    }
		return res;
	}
    
}
