/*
 * Base activity that hosts embedded activities through a LocalActivityManager and forwards its own
 * lifecycle to it. Create, pause, resume, stop and destroy are each passed on after the superclass
 * call. The embedded activities' saved state is stored under the android:states key and restored
 * from it on create. No embedded activity is started in this class.
 */
package com.huawei.dbank.v7.ui.download;

import android.app.LocalActivityManager;
import android.os.Bundle;

import com.huawei.dbank.v7.ui.DBankActivity;

public class DownloadUpMain extends DBankActivity {

	/**
	 * The false argument turns off single mode, so the manager may keep more than one embedded
	 * activity resumed at once.
	 */
	protected LocalActivityManager activityManager = new LocalActivityManager(
			this, false);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start there is no saved bundle, so the manager is created with nothing to
		// restore.
		Bundle state = (savedInstanceState != null) ? savedInstanceState.getBundle("android:states") : null;
		activityManager.dispatchCreate(state);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing tells the manager whether the embedded activities are finishing as well.
		activityManager.dispatchDestroy(isFinishing());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state is stored only when the manager returns one, so a missing key on restore just
		// means nothing was saved.
		Bundle state = activityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle("android:states", state);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}

}
