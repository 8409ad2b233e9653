/*
 * Updates activity.resendLink from handler messages. Code 20000 advances the countdown shown in
 * the link text, and code 20001 resets the text and the count to 60 and drops
 * activity.resendTimer.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.dbank.v7.R;

/**
 * Drives the resend button countdown. activity.remainingSeconds drops by one on each 20000 message.
 */
final class CountdownHandler extends Handler {
	final RegisterLoginActivity activity;

	CountdownHandler(RegisterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		/* one countdown tick; at the end the resend button is enabled again */
		case 20000: {
			activity.remainingSeconds--;

			// The link is re-enabled only once the count drops below zero. Starting from 60, ticks
			// show 59s down to 0s, and the next tick turns the link blue, stops the timer and
			// resets the count to 60.
			if (activity.remainingSeconds < 0) {
				activity.resendLink.setClickable(true);
				activity.resendLink.setEnabled(true);
				Resources textColor = activity.getResources();
				int colorId;

				colorId = R.color.blue;

				activity.resendLink.setTextColor(textColor
						.getColor(colorId));

				if (activity.resendTimer != null) {
					activity.resendTimer.stop();
				}
				String text = activity.getString(R.string.register_resend_conn);
				int countdown = 60;
				activity.resendLink.setText(text + "");
				activity.remainingSeconds = countdown;
			} else {
				String text = activity.getString(R.string.register_resend_conn);
				int countdown = activity.remainingSeconds;
				activity.resendLink.setText(text + "(" + countdown + "s)");
				Resources textColor = activity.getResources();
				int colorId;

				colorId = R.color.font_gray;

				activity.resendLink.setTextColor(textColor
						.getColor(colorId));
			}

			break;
		}

		// Unlike the end of a countdown, this case leaves the link's clickable state and colour
		// unchanged, and it clears the timer reference without calling stop.
		case 20001: {
			String text = activity.getString(R.string.register_resend_conn);
			int countdown = 60;
			activity.resendLink.setText(text + "");
			activity.remainingSeconds = countdown;
			activity.resendTimer = null;
			Log.i("RegisterLoginActivity", "已过30s重新发送验证码");
			break;
		}

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
