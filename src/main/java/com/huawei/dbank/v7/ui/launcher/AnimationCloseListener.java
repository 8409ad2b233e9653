/*
 * Click handler for the sign-in reward popup's button: it puts the sign button in its signed-today
 * state, dismisses the popup and recycles the bitmaps of the first nine animation frames.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.huawei.dbank.v7.R;

final class AnimationCloseListener implements View.OnClickListener{
	final LauncherActivity activity;
	
	AnimationCloseListener(LauncherActivity activity){
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
        activity.signInButton.setEnabled(false);
        activity.signInButton.setTextColor(activity.getResources().getColor(R.color.white2));
        activity.signInButton.setText(R.string.sign_today);
        
        activity.popupWindow.dismiss();
        activity.popupWindow.setFocusable(false);
        //回收动画资源
        for(int i = 0; i < 9; i++){
    		BitmapDrawable frame = (BitmapDrawable) activity.loadingAnimation.getFrame(i);
    		if(frame != null){
    			if((frame.getBitmap() != null) && (!frame.getBitmap().isRecycled())){
    				frame.getBitmap().recycle();
    			}
    		}
    	}
        
        // Nulling both fields lets handleSignResult, which builds a popup only when popupWindow is
        // null, create a new one next time.
        activity.popupWindow = null;
        activity.loadingAnimation = null;
    }
}
