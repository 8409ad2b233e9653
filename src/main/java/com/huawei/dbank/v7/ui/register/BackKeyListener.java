/*
 * Closes a dialog when the back key is pressed.
 */
package com.huawei.dbank.v7.ui.register;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final RegisterLoginActivity activity;

	BackKeyListener(RegisterLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key-down of the back key is consumed; key-up and other keys return false, so
		// the dialog handles them as usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: // 返回键
				dialog.dismiss();
				return true;

			default:
				return false;
			}
		} else {
			return false;
		}
	}
}
