/*
 * Application subclass that sets up process-wide state. Its static initializer loads the
 * scandir-jni native library and fills reservedMountNames with system directory names. onCreate
 * builds the shared data holders, caches, two task pools and the activity lists, and installs a
 * CrashHandler as the default handler for uncaught exceptions. It then publishes itself through
 * AppConfig.appContext, reads the wifi-only transfer setting, and starts the file, download and
 * request managers. Other code reaches it through getInstance() and uses its network checks and
 * activity lists.
 */
package com.huawei.dbank.v7;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.huawei.dbank.base.common.data.DataHolder;
import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.download2.ServerRequestManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DBankApplication extends Application {
	private static DBankApplication instance;
	/**
	 * Names of system directories.
	 */
	public static Set reservedMountNames = new HashSet();
	public static String appName = "dbank";
	static {
		// A load failure here throws during class initialization, before any instance exists.
		System.loadLibrary("scandir-jni");
		reservedMountNames.add("secure");
		reservedMountNames.add("asec");
		reservedMountNames.add("config");
		reservedMountNames.add("cache");
		reservedMountNames.add("acct");
		reservedMountNames.add("system");
		reservedMountNames.add("sys");
		reservedMountNames.add("sbin");
		reservedMountNames.add("proc");
		reservedMountNames.add("data");
		reservedMountNames.add("root");
		reservedMountNames.add("dev");
		reservedMountNames.add("cust");
	}

	/**
	 * Returns null until onCreate has assigned instance.
	 */
	public static DBankApplication getInstance() {
		return instance;
	}

	private CrashHandler crashHandler;
	private DataHolder sessionData;
	public ArrayList pendingActivities;

	/**
	 * Depends on the activities list created in onCreate; the list itself is left as it is.
	 */
	public final void finishAllActivities() {
		Iterator i = activities.iterator();
		while (i.hasNext()) {
			((Activity) i.next()).finish();
		}
	}

	public final void finishPendingActivities() {
		Iterator i = pendingActivities.iterator();
		while (i.hasNext()) {
			((Activity) i.next()).finish();
		}
		// Emptying the list after finishing keeps a later call from finishing the same activities
		// again.
		pendingActivities.clear();
	}

	public final DataHolder getSessionData() {
		return sessionData;
	}

	/**
	 * 判断手机网络是否连接
	 */

	public final boolean isNetworkConnected() {
		// Returns true only when the active network's state name is CONNECTED, ignoring case;
		// CONNECTING, a missing state or no active network give false.
		boolean isNetworkUsable = false;
		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				String stateStr = "";
				NetworkInfo.State state = info.getState();
				if (null != state && null != state.name()) {
					stateStr = state.name();
				}
				if ("CONNECTED".equalsIgnoreCase(stateStr)) {
					isNetworkUsable = true;
				}
			}
		}
		return isNetworkUsable;
	}

	/**
	 * 判断手机wifi是否连接
	 */

	public final boolean isWifiConnected() {
		boolean isAvailable = false;
		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] info = conn.getAllNetworkInfo();
			if (info != null) {
				// Returns true on the first network whose type name is exactly "WIFI" and which
				// reports connected; an empty or null array gives false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						isAvailable = true;
						break;
					}
				}
			}
		}
		return isAvailable;
	}

	public ArrayList activities;
	public DataHolder dataHolder;
	private TaskPool smallPool;
	private TaskPool largePool;
	private Map syncCache;
	private HashMap cacheMap;

	@Override
	public void onCreate() {
		super.onCreate();

		sessionData = new DataHolder();
		tempData = new DataHolder();
		this.cacheMap = new HashMap();
		this.syncCache = new Hashtable();
		this.largePool = new TaskPool(10);
		this.smallPool = new TaskPool(4);
		// instance is assigned before the CrashHandler is built, because that constructor receives
		// it.
		instance = this;

		activities = new ArrayList();
		pendingActivities = new ArrayList();
		dataHolder = new DataHolder();
		crashHandler = new CrashHandler(instance);
		// From here on, any thread without its own handler reports uncaught exceptions to
		// crashHandler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// Must come before loadDefaultIcons and the preference read on the next lines, which go
		// through AppConfig.appContext.
		AppConfig.appContext = DBankApplication.this;
		AppUtil.loadDefaultIcons();

		// When no setting_wifi value is stored, transfers default to wifi only.
		AppConfig.wifiOnlyTransfer = AppConfig.appContext.getSharedPreferences("MyPrefsFile", 0).getBoolean("setting_wifi",
				true);

		FileManager.getInstance().reset();
		DownloadManager.getInstance().registerListener();

		ServerRequestManager multiThreadManager = ServerRequestManager.getInstance();
		// The request manager is registered with the receiver registry so it gets the broadcasts
		// that registry dispatches.
		ReceiverRegistry2.getInstance().register(multiThreadManager);
	}

	private DataHolder tempData;

	@Override
	public void onLowMemory() {
		Log.i("DBankApplication OnLowMemroy", "onlowmemory is invoked!!!!!!!!");
		// Backup is stopped before logoutClearAll clears the rest of the user state.
		AlbumBackupManager.getInstance().stopBackup();

		AppUtil.logoutClearAll();
	}
}
