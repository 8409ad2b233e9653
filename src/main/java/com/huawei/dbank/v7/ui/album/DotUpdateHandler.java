/*
 * Animates the confirm button label on the handler's thread. Each message with what = 1 appends
 * one dot, and once the text reaches 12 characters it resets to the fms_auto_scan_search_file_long
 * string.
 */
package com.huawei.dbank.v7.ui.album;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.R;

final class DotUpdateHandler extends Handler{

	
	final AutoBackupSettingActivity activity;

		
	DotUpdateHandler(AutoBackupSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void handleMessage(final Message msg){
		 switch (msg.what) {
	        case 1:
	            // The cast assumes getText returns a String, as it does for text set from a plain
	            // string.
	            String text = (String) activity.confirmButton.getText();
	            // For example, a 10-character label grows to 11 and then 12 characters, and the
	            // next message resets it.
	            if (text.length() == 12) {
	                text = activity.getResources().getString(R.string.fms_auto_scan_search_file_long);
	            }
	            else {
	                text = text + ".";
	            }
	            activity.confirmButton.setText(text);
	            break;
	        default:
	            break;
	        }
	        super.handleMessage(msg);
	}
}
