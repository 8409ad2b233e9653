/*
 * Folder picker over a remote folder tree: it lists currentPath and lets the user go into folders
 * or back up. On confirm it either sends a copy or move request for the items held in
 * AppConfig.albumCache or returns the chosen path to the caller. The intent must carry a non-empty
 * dest_rootfs start path and an operation code; codes below 3 transfer, and the others only pick a
 * path. Each navigation clears items, points the adapter at the new path and starts
 * LoadTargetDirectoryTask, while transfer replies go to NetdiskPathHandler.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.FileActionRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class SelectTargetNetdiskPathActivity extends DBankListMainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Receives the transfer replies; it is created in the constructor, so it exists before
	 * onCreate.
	 */
	protected Handler handler;
	/**
	 * Header title colors read from selector XML in onCreate; each is null if its XML fails to
	 * parse.
	 */
	ColorStateList normalTextColor;
	ColorStateList disabledTextColor;
	/**
	 * Listing of currentPath, shared with the adapter. Navigation clears it in place, and the
	 * confirm step checks it for name clashes.
	 */
	protected ArrayList items;
	protected FileListAdapter adapter;
	protected String logTag3 = "SelectTargetNetdiskPathActivity";
	View upButton;
	ProgressBar progressBar;
	ImageView iconView;
	TextView titleView;
	TextView pathView;
	TextView cancelView;
	TextView pasteView;
	RelativeLayout confirmLayout;
	/**
	 * Stays -1 until onCreate reads it; 1 is move and 2 is copy, and 3 or above only returns a
	 * path.
	 */
	protected int operation = -1;

	public SelectTargetNetdiskPathActivity() {
		handler = new NetdiskPathHandler(this);
	}

	/** Refreshes the "up" button state and the displayed path of the current folder. */
	static void updateHeader(SelectTargetNetdiskPathActivity activity) {
		// The header is left untouched until all four views exist, that is, before onCreate has
		// bound them.
		boolean atRoot = activity.isAtRoot();
		if (activity.upButton != null && activity.iconView != null
				&& activity.titleView != null && activity.pathView != null) {
			if (atRoot) {
				activity.iconView.setImageBitmap(AppUtil.getFileIconSmall(16));
				activity.upButton.setEnabled(false);
				activity.titleView.setTextColor(activity.disabledTextColor);
			} else {
				activity.iconView.setImageBitmap(AppUtil.getFileIconSmall(11));
				activity.upButton.setEnabled(true);
				activity.titleView.setTextColor(activity.normalTextColor);
			}
			// show the root folders under their display names
			if (activity.currentPath.startsWith("/Netdisk/")) {
				activity.pathView.setText(activity.currentPath.replaceFirst("/Netdisk/", "/网盘文件/"));
			} else if (activity.currentPath.startsWith("/Syncbox/")) {
				activity.pathView.setText(activity.currentPath.replaceFirst("/Syncbox/", "/同步文件/"));
			} else if (activity.currentPath.startsWith("/app/")) {
				activity.pathView.setText(activity.currentPath.replaceFirst("/app/", "/应用文件/"));
			} else {
				activity.pathView.setText(activity.currentPath);
			}
		}
	}

	/**
	 * Codes 301 and 302 get their own toast and any other code gets none. Every code closes the
	 * loading dialog and finishes the activity with success false.
	 */
	static void onTransferFailed(SelectTargetNetdiskPathActivity activity, int errorCode) {
		if (errorCode == 301) {
			MessageDialogs.showToast(activity, R.string.transfer_error_301, 0);
		} else if (errorCode == 302) {
			MessageDialogs.showToast(activity, R.string.transfer_error_302, 0);
		}
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.finishWithResult(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a non-empty dest_rootfs extra, the activity finishes at once and binds no views.
		currentPath = getIntent().getStringExtra("dest_rootfs");
		if (currentPath == null || currentPath.equals("")) {
			finish();
		} else {
			Log.v("jdoe", currentPath);
			Bundle extras = getIntent().getExtras();
			// getExtras is non-null here because dest_rootfs was just read from it; a missing
			// operation key gives 0.
			operation = extras.getInt(AppConfig.operationTypeKey);
			XmlResourceParser normalParser = getResources().getXml(
					R.color.text_area_color_selector);
			try {
				normalTextColor = ColorStateList.createFromXml(getResources(),
						normalParser);
			} catch (Exception e) {
				normalTextColor = null;
			}
			normalParser.close();
			XmlResourceParser disabledParser = getResources().getXml(
					R.color.text_area_color_disabled_selector);
			try {
				disabledTextColor = ColorStateList.createFromXml(getResources(),
						disabledParser);
			} catch (Exception e) {
				disabledTextColor = null;
			}
			disabledParser.close();
			// The list is created before the adapter so both hold the same object.
			items = new ArrayList();
			setContentView(R.layout.select_target_networkdisk_path_main);
			if (adapter == null) {
				adapter = new FileListAdapter(this,
						this, currentPath, items);
			}
			ListView list = (ListView) findViewById(R.id.all_items_list);
			if (list != null) {
				list.setAdapter(adapter);
				list.setOnItemClickListener(this);
			}
			progressBar = (ProgressBar) findViewById(R.id.list_progressbar);
			upButton = findViewById(R.id.up_layout);
			upButton.setOnClickListener(this);
			iconView = (ImageView) findViewById(R.id.icon_view);
			titleView = (TextView) findViewById(R.id.title_view);
			pathView = (TextView) findViewById(R.id.path_view);
			cancelView = (TextView) findViewById(R.id.cancel_view);
			cancelView.setOnClickListener(this);
			pasteView = (TextView) findViewById(R.id.paste_view);
			// Operations below 3 get the paste label on the button; others get the confirm label.
			if (operation < 3) {
				pasteView.setText("粘贴");
			} else {
				pasteView.setText("确定");
			}
			confirmLayout = (RelativeLayout) findViewById(R.id.bt_layout);
			confirmLayout.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is listed yet, so coming back to the activity keeps the current
		// listing.
		if (items == null || items.size() == 0) {
			setRefreshing(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tapped row must be a PhotoItem; dataLogic keeps the last tapped item, file or
		// folder.
		PhotoItem item = (PhotoItem) adapter.getItem(position);
		boolean isMoveItem = AppConfig.albumCache.containsKey(item.path);
		dataLogic = item;
		if (item.isDirectory) {
			// A folder is refused when its exact path is a key of albumCache, the set being
			// transferred.
			if (isMoveItem) {
				MessageDialogs.showToast(this,
						"选择的目录不能是被移动的目录",
						0);
			} else {
				// Folder paths keep a trailing slash, e.g. tapping /a/b gives /a/b/, which
				// isAtRoot and goToParentDirectory depend on.
				currentPath = item.path + "/";
				if (items == null) {
					items = new ArrayList();
				} else {
					items.clear();
				}

				if (adapter != null) {
					adapter.updateData(currentPath, items);
					adapter.notifyDataSetChanged();
				}
				setRefreshing(true);
			}
		} else {
			MessageDialogs.showToast(this,
					"不能选择文件，只能选择目录！",
					0);
			LogWriter.log(logTag3, "please download file");
		}
	}

	@Override
	protected final void setRefreshing(boolean refreshing) {
		// Every call starts a new LoadTargetDirectoryTask, and nothing cancels an earlier one.
		new LoadTargetDirectoryTask(this)
				.execute(new Boolean[] { Boolean.valueOf(refreshing) });
	}

	/**
	 * Hands the path and the caller's handler to FileDataManager, which starts the listing
	 * request.
	 */
	@Override
	public final void loadDirectory(String path, Handler handler) {
		getApplicationContext();
		FileDataManager.getInstance().startRequest(handler, path);
	}

	/**
	 * Sends one request for all albumCache entries into currentPath. Operation 1 moves, 2 copies
	 * (the codes DirectoryListActivity sends), and rspMsg tags the reply message.
	 */
	protected final void submitTransfer() {
		FileDataManager.getInstance();
		Hashtable albumCache = AppConfig.albumCache;
		String path = currentPath;
		int curOperation = operation;
		Handler handler = this.handler;
		int rspMsg = 0;
		String url = null;
		if (curOperation == 2) {
			url = "nsp.vfs.copyfile";
			rspMsg = 1108;
		} else if (curOperation == 1) {
			url = "nsp.vfs.movefile";
			rspMsg = 1109;
		}
		JsonArray pathArray = new JsonArray();
		// Source paths are the path of each albumCache value, joined into one JSON array string.
		Enumeration iterator = AppConfig.albumCache.elements();
		while (iterator.hasMoreElements()) {
			PhotoItem item = (PhotoItem) iterator.nextElement();
			pathArray.add(item.path);
		}
		String paths = pathArray.toString();
		FileActionRequest request = new FileActionRequest(handler,
				"https://api.netdisk.example/rest.php", url);
		request.setMessageArg(rspMsg);
		request.setPath(path);
		request.setFiles(paths);
		request.clearAttribute();
		request.execute();
	}

	static void doNothing() {
	}

	final boolean isAtRoot() {
		return this.currentPath.equals("/");
	}

	/**
	 * Always sets RESULT_OK; the outcome travels as the text "true" or "false" in the success
	 * extra, with the target path and operation.
	 */
	final void finishWithResult(boolean success) {
		Intent intent = new Intent();
		Bundle data = new Bundle();

		data.putString("target path", currentPath);
		data.putInt(AppConfig.operationTypeKey, operation);
		data.putString("success", success + "");
		intent.putExtras(data);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel empties the pending selection only for transfer operations, then finishes.
		case R.id.cancel_view:
			if (operation < 3 && AppConfig.albumCache != null) {
				AppConfig.albumCache.clear();
			}
			finish();
			break;
		case R.id.up_layout:
			if (!isAtRoot()) {
				goToParentDirectory();
			}
			break;
		case R.id.bt_layout:
			// Transfer confirm: selected items whose trimmed name equals a listed item's trimmed
			// name are counted in length and dropped from albumCache, and the rest are sent.
			if (operation < 3) {
				String fileName;
				int length;
				if (AppConfig.albumCache.isEmpty()) {
					length = 0;
				} else {
					if (items != null && !items.isEmpty()) {
						// drop selected files whose name already exists in the target folder
						ArrayList itemList = new ArrayList();
						Iterator iterator = AppConfig.albumCache.keySet().iterator();
						PhotoItem photo;
						length = 0;
						// Each selected item is compared with every listed one, e.g. selecting
						// a.txt and b.txt into a folder listing a.txt gives length 1 and sends
						// only b.txt.
						while (iterator.hasNext()) {
							String path = (String) iterator.next();
							photo = (PhotoItem) AppConfig.albumCache
									.get(path);
							Iterator targetItemIterator = items.iterator();
							while (targetItemIterator.hasNext()) {
								PhotoItem targetItem = (PhotoItem) targetItemIterator
										.next();
								String fileName2 = photo.name;
								fileName2 = fileName2.trim();
								fileName = targetItem.name;
								String targetFileName = fileName.trim();
								if (fileName2.equals(targetFileName)) {
									length++;
									itemList.add(path);
								}
							}
						}
						// Removal waits until the scan ends so the albumCache key iterator is
						// never changed while in use.
						iterator = itemList.iterator();

						while (iterator.hasNext()) {
							AppConfig.albumCache
									.remove((String) iterator.next());
						}

					} else {
						length = 0;
					}
				}
				// With items left, it toasts any skip count, shows a loading dialog with the
				// shared back-key listener, and sends the request. It then breaks before finish,
				// so the activity waits for the reply.
				if (AppConfig.albumCache.size() != 0) {
					if (length > 0) {
						MessageDialogs.showToast(
								this,
								"有" + length
										+ "个文件重名，被自动跳过！",
								0);
					}
					loadingDialog = new LoadingDialog(AppConfig.topActivity);
					loadingDialog.setMessageText(getText(R.string.create_folder_progress_dialog_message));
					loadingDialog.setOnKeyListener(AppConfig.backKeyListener);
					loadingDialog.show();
					submitTransfer();
					break;
				} else {
					// Reached when albumCache ends up empty; after this toast the activity still
					// finishes below.
					MessageDialogs.showToast(this,
							"所有的文件都重名移动失败！",
							0);
				}

			} else {
				// When only picking a path, the root and /app/ are refused with a toast and the
				// activity stays open.
				if (currentPath.equalsIgnoreCase("/app/") || currentPath.equalsIgnoreCase("/")) {
					MessageDialogs.showToast(AppConfig.topActivity,
							R.string.mkdir_error_dir_already_exsit,
							0);
					break;
				} else {
					Intent intent = new Intent();
					Bundle result = new Bundle();
					if (currentPath != null
							&& !currentPath.equals("")) {
						result.putString("target path",
								currentPath);
						intent.putExtras(result);
						setResult(Activity.RESULT_OK, intent);
					} else {
						setResult(Activity.RESULT_CANCELED, intent);
					}

				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the trailing slash and cuts after the previous one, e.g. /a/b/ becomes /a/b and then
	 * /a/. At / the cut is empty, so nothing changes.
	 */
	private void goToParentDirectory() {
		String temp = currentPath.substring(0, currentPath.length() - 1);
		String parentPath = temp.substring(0, temp.lastIndexOf("/") + 1);
		if (parentPath != null && !parentPath.equals("")) {
			currentPath = parentPath;
			if (items == null) {
				items = new ArrayList();
			} else {
				items.clear();
			}
			if (adapter != null) {
				adapter.updateData(currentPath, items);
				adapter.notifyDataSetChanged();
			}
			setRefreshing(true);
		}
	}

	/**
	 * Back away from the root climbs one folder and consumes the key; anything else gets the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		int action = event.getKeyCode();
		if (action == KeyEvent.KEYCODE_BACK && !isAtRoot()) {
			goToParentDirectory();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-down of Home is swallowed. Key-down of Back at the root clears albumCache and
		// finishes; elsewhere it climbs one folder. Both return true before the default dispatch,
		// so onKeyDown never sees them.
		boolean handled = true;
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				return handled;
			case KeyEvent.KEYCODE_BACK:
				if (currentPath.equals("/")) {
					AppConfig.albumCache.clear();
					finish();
				} else {
					goToParentDirectory();
				}
				return handled;
			}
		}
		return super.dispatchKeyEvent(event);

	}
}
