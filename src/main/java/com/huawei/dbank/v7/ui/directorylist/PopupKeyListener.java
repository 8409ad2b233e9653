/*
 * Closes the item menu popup when Back is pressed on the watched view. The key is consumed only
 * when the popup was showing and got dismissed; otherwise false lets it pass on.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.view.KeyEvent;
import android.view.View;

final class PopupKeyListener implements View.OnKeyListener
{
    final DirectoryListActivity activity;

    PopupKeyListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		boolean isdismiss = false; 
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (activity.itemMenuPopup != null && activity.itemMenuPopup.isShowing())
			{
				activity.itemMenuPopup.dismiss();
				isdismiss = true; 
			}
		}
		return isdismiss;
	}
}
