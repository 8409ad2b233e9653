/*
 * Startup screen that prepares global settings, then decides between auto-login and client
 * registration. onCreate fills AppConfig with density-based sizes, the version name and a thread
 * count, sets up the layout and loading animation, and starts a background thread that runs run().
 * run() records screen size and resolution strings, a random session id, the storage root and the
 * download directory. If a saved client registration exists, run() restores it and calls
 * checkLogin(); otherwise it sends a ClientCreateRequest whose reply goes to the handler. The Back
 * key exits the app and the Home key is swallowed.
 */
package com.huawei.dbank.v7;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.widget.LoadingView;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.request.ClientCreateRequest;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.ui.login.LoginHandler;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Timer;

/**
 * MainActivity，程序开始界面和检测界面 </br>
 */

public class MainActivity extends DBankActivity implements Runnable {
	String logTag2 = "mainactivity";
	private Timer timer = new Timer();
	private SharedPreferences prefs = null;
	private RelativeLayout rootLayout;
	private TextView versionText;
	private LoadingView loadingView;
	Handler handler = new MainActivityHandler(this);

	/**
	 * 主线程
	 */
	private Thread initThread;
	private LoginHandler loginChecker;

	/**
	 * An orientation value of 1 shows the company label on the skin2 background; any other value
	 * hides it and uses skin1.
	 */
	private void updateTheme() {
		if (AppUtil.getScreenOrientation(this) == 1) {
			((TextView) this.findViewById(R.id.company)).setVisibility(View.VISIBLE);
			rootLayout.setBackgroundResource(R.drawable.skin2_android_bg_start);
		} else {
			((TextView) this.findViewById(R.id.company)).setVisibility(View.GONE);
			rootLayout.setBackgroundResource(R.drawable.skin1_android_bg_start);
		}
	}

	/**
	 * Runs on initThread, so the one-second pause before opening LoginActivity does not block the
	 * UI thread; a true result from tryAutoLogin leaves navigation to the login handler.
	 */
	final void checkLogin() {
		if (!loginChecker.tryAutoLogin(true)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			loginChecker = null;
			launchActivity(LoginActivity.class, null, false, 0, true);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only key-down events are handled: Back logs and exits the app, Home is consumed with no
		// action, and all other keys and key-up events go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				LogWriter.log(logTag2, "killDbankProcess");
				exitApp();
				return true;
			case KeyEvent.KEYCODE_HOME:
				return true;

			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Dialog id that onCreateDialog maps to the exit confirmation.
	 */
	private final int DIALOG_EXIT = 2;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateTheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppConfig.isSearching = true;
		// Setting this security property to 0 stops the JVM resolver from caching failed host
		// lookups, so a lookup that failed is tried again.
		Security.setProperty("networkaddress.cache.negative.ttl", "0");
		super.onCreate(savedInstanceState);
		AppUtil.ensureDirectories();
		// 检测屏幕相关参数
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics are read through AppConfig.topActivity's window rather than this activity's own.
		AppConfig.topActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (AppConfig.thumbnailsEnabled) {
			new LogWriter(LogWriter.logDirectory).start();
		}
		// 设定主布局
		AppConfig.fontScale = dm.density;
		setContentView(R.layout.main);

		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);

		// Only a density of exactly 1.5 replaces the list, icon and thumbnail sizes; every other
		// density keeps the AppConfig defaults.
		if ((AppConfig.fontScale == 1.5f)) {
			AppConfig.listItemHeight = 90;
			AppConfig.listItemHeightLarge = 98;
			AppConfig.iconSize = 66;
			AppConfig.iconSizeLarge = 72;
			AppConfig.thumbnailSize = 71;
			AppConfig.smallIconSize = 52;
		}
		try {
			String pkName = getPackageManager().getPackageInfo(AppConfig.topActivity.getPackageName(), 0).versionName;
			AppConfig.versionName = pkName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 确定线程数

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// API levels below 8 get one thread; all others get three.
		if (sdkVersion < 8) {
			AppConfig.threadCount = 1;
		} else {
			AppConfig.threadCount = 3;
		}
		LogWriter.log("FusionField.sdk_version", sdkVersion + "");
		loginChecker = new LoginHandler();

		rootLayout = (RelativeLayout) this.findViewById(R.id.main_root);
		updateTheme();
		versionText = (TextView) this.findViewById(R.id.version);
		versionText.setText(AppConfig.versionName);

		loadingView = (LoadingView) this.findViewById(R.id.loadingview);
		// Frame resource ids, handed in this order to the loading animation.
		int[] resids = new int[] { 2130837691, 2130837692, 2130837693, 2130837694, 2130837695, 2130837696,
				2130837697 };

		loadingView.setFrames(resids);

		// 初始化并启动主线程
		initThread = new Thread(this);
		initThread.start();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DIALOG_EXIT:
			// Built on AppConfig.topActivity; the confirm button exits the app and the back key is
			// handled by the shared listener.
			Dialog dialog = new AlertDialogBuilder(AppConfig.topActivity)
					.setMessage(R.string.exit_confirm)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									MainActivity.this.exitApp();

								}
							}).setOnKeyListener(AppConfig.backKeyListener).create();
			return dialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends its background thread with the activity.
		timer.cancel();
	}

	@Override
	public void run() {
		AppConfig.pendingUploadPath = AppUtil.getDeviceInfo();
		AppConfig.deviceModel = android.os.Build.MODEL;
		DisplayMetrics dm = new DisplayMetrics();
		AppConfig.topActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth1 = dm.widthPixels;
		// 获取屏幕高度
		int screenHeight1 = dm.heightPixels;
		AppConfig.screenWidth = screenWidth1;
		AppConfig.screenHeight = screenHeight1;
		AppConfig.fontScale = dm.density;
		// 缓存图标宽度
		AppConfig.screenDpi = (int) (70 * dm.density + 0.5f);
		// 获取屏幕分辨率
		String setscreenResolution = AppConfig.screenWidth > AppConfig.screenHeight ? AppConfig.screenHeight + "*" + AppConfig.screenWidth
				: AppConfig.screenWidth + "*" + AppConfig.screenHeight;
		AppConfig.screenResolution = setscreenResolution;
		String setscreenResolutionSuffix = "-"
				+ (AppConfig.screenWidth > AppConfig.screenHeight ? AppConfig.screenHeight + "-" + AppConfig.screenWidth : AppConfig.screenWidth
						+ "-" + AppConfig.screenHeight);
		AppConfig.screenResolutionSuffix = setscreenResolutionSuffix;

		LogWriter.log("initSystemParams", "initSystemParams");
		// nextInt(100000000) yields 0 to 99999999, so the session id ranges from 10000000 to
		// 109999999, eight or nine digits.
		int newInt = new SecureRandom().nextInt(100000000) + 10000000;
		AppConfig.sessionId = String.valueOf(newInt);

		SharedPreferences spr = getSharedPreferences("local_root_default", MODE_PRIVATE);
		// A stored root path takes precedence over the external storage directory.
		AppConfig.sdCardRoot = spr.getString("rootDefault", Environment.getExternalStorageDirectory().getAbsolutePath());
		// 设置下载默认位置
		String downloadOutPart = null;
		try {
			// With more than one storage path the base becomes "/mnt"; any exception falls back to
			// the external storage directory.
			if (StorageVolumes.getStoragePaths().size() > 1) {
				downloadOutPart = "/mnt";
			} else {

				downloadOutPart = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} catch (Exception e) {
			downloadOutPart = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// The trailing separator is added so the comparison with "/mnt/" and the concatenation
		// below work for both bases.
		if (!downloadOutPart.endsWith(File.separator)) {
			downloadOutPart = downloadOutPart + File.separator;
		}
		String downloadPath = null;
		// "/mnt/" leads to "/mnt/sdcard/DBank/DownLoad"; a base such as "/storage/sd/" leads to
		// "/storage/sd/DBank/DownLoad".
		if (downloadOutPart.equals("/mnt/")) {
			downloadPath = downloadOutPart + "sdcard/DBank" + "/DownLoad";
		} else {
			downloadPath = downloadOutPart + "DBank" + "/DownLoad";
		}
		// A saved downloadDIR is used unless it equals "/sdcard/DBank/DownLoad" ignoring case, in
		// which case the computed path replaces it.
		AppConfig.downloadDirectory = spr.getString("downloadDIR", downloadPath);
		if (AppConfig.downloadDirectory.equalsIgnoreCase("/sdcard/DBank/DownLoad")) {
			AppConfig.downloadDirectory = downloadPath;
		}

		LogWriter.log("initClient", "initClient11111");

		try {
			String pkName = getPackageManager().getPackageInfo(AppConfig.topActivity.getPackageName(), 0).versionName;
			AppConfig.versionName = pkName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogWriter.log("initClient", "initClient2222");

		prefs = AppConfig.topActivity.getSharedPreferences("init_client", MODE_PRIVATE);
		// A non-empty stored client value means the client is already registered, so its saved
		// fields are restored and, after a 300 ms pause, login is checked.
		if (null != prefs && !prefs.getString("client", "").equals("")) {
			LogWriter.log("client_init", "client_init");
			AppConfig.lastRequestUrl = prefs.getString("client", "");
			AppConfig.serverTime = prefs.getString("secret", "");
			AppConfig.isScanEnabled = prefs.getBoolean("isopenAlbumNotification", true);
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}

			checkLogin();

		} else {
			
			LogWriter.log("CreateClientRequest", "CreateClientRequest");
			// Without a stored client, a registration request is sent; the handler receives its
			// result tagged with message argument 1100.
			ClientCreateRequest request = new ClientCreateRequest(handler,
					"https://api.cloud-storage.example/rest.php");
			request.setMessageArg(1100);
			request.execute();
		}
	}
}
