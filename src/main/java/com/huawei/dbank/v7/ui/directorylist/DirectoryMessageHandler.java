/*
 * Routes Handler messages for a DBankListMainActivity by their what code, after ErrorHandler has
 * processed them. Listed codes show a request error or an error dialog, and most branches also
 * dismiss the loading dialog.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.Message;

import com.huawei.dbank.v7.ui.ErrorHandler;

public class DirectoryMessageHandler extends ErrorHandler {
	final DBankListMainActivity activity;
	
	public DirectoryMessageHandler(DBankListMainActivity dbanklistactivity) {
		activity = dbanklistactivity;
	}
	@Override
	protected void onReset() {
        super.onReset();
        activity.dismissLoadingDialog();
	}		

	protected void onBeforeUpdate() {
        // Hook for subclasses; does nothing by default
	}	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 503:
		case 505:
		case 520:
		case 1001:
		case 1002:
			DBankListMainActivity.showRequestError(activity, msg.what);
			break;
		case 1010:
			activity.dismissLoadingDialog();
			// Stops the refresh indicator only when the message names the directory currently
			// shown, so replies for a path already left are ignored.
			if(msg.obj instanceof String){
				String path = msg.obj.toString();
				if(path != null && path.equals(activity.currentPath)){
					activity.setRefreshing(false);
				}
			}
			break;
		case 9001:
		case 9002:
		case 9003:
		case 9004:
		case 9006:
		case 9007:
		case 9008:
		case 9009:
			activity.dismissLoadingDialog();
			onBeforeUpdate();
			activity.showErrorDialog(msg.what);
			break;
		case 9005:
			activity.dismissLoadingDialog();
			onBeforeUpdate();
			String dir = (String)msg.obj;
			if(dir != null && dir.equals("/Syncbox/")){
				activity.showErrorDialog(msg.what);
			}else{
				// Step up to the parent directory
				String tempPath = activity.currentPath;
				// Drops the trailing slash, then cuts after the previous slash: /a/b/ becomes
				// /a/b, then /a/. This assumes currentPath ends with a slash.
				tempPath = tempPath.substring(0,tempPath.length() - 1);
				tempPath = tempPath.substring(0,tempPath.lastIndexOf("/") + 1);
				activity.currentPath = tempPath;			
				activity.setRefreshing(true);
	            activity.showErrorDialog(9006);
			}
			
			break;
		default:
			activity.dismissLoadingDialog();
			break;
		}
	}
}
