/*
 * Fills the sign-unavailable dialog every time it is shown, reading the activity's progressCount
 * on a scale of 16. At 16 only a failure tip remains and the progress row is hidden. Below that,
 * the filled bar is sized in proportion to the full bar's width, the count is written on the
 * number button, and the tip depends on whether the count is 2.
 */
package com.huawei.dbank.v7.ui.launcher;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;

final class ProgressDialogShowListener implements DialogInterface.OnShowListener{
	final LauncherActivity activity;
	 private final CustomDialog dialog;
	
	ProgressDialogShowListener(LauncherActivity activity,final CustomDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public final void onShow(DialogInterface dia) {
		
		 ImageView anim = (ImageView) dialog.findViewById(R.id.progress_bar_process);
		 int theWidth = anim.getLayoutParams().width;
		 int width_origin = anim.getWidth();
		 Log.v("devtag", "progressWidth:"+width_origin);
		 Button mtv = (Button)dialog.findViewById(R.id.tv_num);
		 ImageView progress_bar = (ImageView)dialog.findViewById(R.id.progress_bar_under);
		 Log.v("devtag", "lp.width:"+progress_bar.getWidth());
		 TextView tip = (TextView)dialog.findViewById(R.id.tip_text);
		 RelativeLayout prog_layout = (RelativeLayout)dialog.findViewById(R.id.progress_layout);
		 if(activity.progressCount == 16){
			 tip.setText(R.string.refresh_fail2);			 
			 prog_layout.setVisibility(View.GONE);
		 }else{
			prog_layout.setVisibility(View.VISIBLE);
			//设置尺寸
			ViewGroup.LayoutParams lp = progress_bar.getLayoutParams();
			// Example: a count of 4 and a measured width of 320 give 4 / 16.0 * 320 = 80 pixels;
			// the width comes from getWidth at show time, so an unmeasured view yields 0.
			lp.width = (int) ((float)activity.progressCount / 16.0 * width_origin);
			Log.v("devtag", "lp.width:"+lp.width);
			progress_bar.setLayoutParams(lp);
			mtv.setText(String.valueOf(activity.progressCount));
			  if(activity.progressCount == 2){
				  tip.setText(R.string.refresh_tip2);
			  }else{
				  tip.setText(R.string.retreating_tip);
			  }
		 }
	}

}
