/*
 * Handler base whose handleMessage only defers to Handler's default behavior;
 * DownloadMessageHandler extends it with its own dispatch.
 */
package com.huawei.dbank.v7.ui.download;

import android.os.Handler;
import android.os.Message;

public class BaseMessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
	}

}
