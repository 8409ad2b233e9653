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
		boolean res = true; 
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();

	    // Coordinates are relative to the touched view. A press outside the content's width and
	    // height, for example x = -5 or y = height, closes the menu.
	    if (event.getAction() == MotionEvent.ACTION_DOWN &&
	        (x < 0 || x >= activity.popupMenu.getContentView().getWidth() || y < 0 || y >= activity.popupMenu.getContentView().getHeight() ))
	    {   		
	        if (activity.popupMenu != null && activity.popupMenu.isShowing()) 
	        {	        	
	            activity.popupMenu.dismiss();
	        }
	    } 
	    else if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
	    {
	    	if (activity.popupMenu != null && activity.popupMenu.isShowing()) 
	        {	        	
	            activity.popupMenu.dismiss();
	        }
	    } 
	    else
	    { 
	        // Touches inside the popup are handed to its content view, and its result is returned.
	        res = activity.popupMenu.getContentView().onTouchEvent(event); 
	    }
		return res;
	}
    
}
