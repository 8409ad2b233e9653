/*
 * Shows one folder of the user's remote disk as a pull-to-refresh list and lets the user open,
 * download, share, rename, delete, move, copy and upload files from it. The path being shown is
 * kept in currentPath as a string that ends in a slash. Entering a folder, going up, or receiving
 * a new intent clears items and calls setRefreshing, which starts a LoadDirectoryTask. Actions
 * come from a per-item popup, a selection bar, numbered dialogs built in onCreateDialog, and
 * request codes handled in onActivityResult. Static maps keyed by remote path let the static
 * helpers and handler classes reach download dialogs and progress views, and currentAdapter and
 * selectedItem expose the live list to them. Several protected methods such as openFile, moveFile
 * and createDirectory have empty bodies here, so what they do depends on any override.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.http.BitmapRequest;
import com.huawei.dbank.base.service.http.BufferedTask;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.MainActivity;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.download.DownloadManager;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.FileInfoRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.colorlink.ColorLinkShareActivity;
import com.huawei.dbank.v7.ui.directorylist.adapter.BaseDirectoryAdapter;
import com.huawei.dbank.v7.ui.directorylist.adapter.DirectoryListAdapter;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.download.DownloadManagerActivity;
import com.huawei.dbank.v7.ui.download.DownloadMessageHandler;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.recentlyUpload.RecentlyUploadActivity;
import com.huawei.dbank.v7.ui.recentlyUpload.RecentlyUploadAdapter;
import com.huawei.dbank.v7.ui.setting.SettingActivity;
import com.huawei.dbank.v7.ui.upload.UploadAlbumListActivity;
import com.huawei.dbank.v7.ui.upload.UploadManagerActivity;
import com.huawei.dbank.v7.ui.upload.UploadSelectFileActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, scroll, item-click and long-click listener. Through Refreshable,
 * PullRefreshListView calls it back when the user pulls to refresh.
 */
public class DirectoryListActivity extends DBankListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		Refreshable {

	/**
	 * Set in initViews and cleared in onDestroy. updateItemProgress and findItemByPath read it and
	 * handle only DirectoryListAdapter and RecentlyUploadAdapter instances.
	 */
	public static BaseDirectoryAdapter currentAdapter = null;

	/**
	 * The row last tapped, or last opened in the item popup. updateProgressView and
	 * isCurrentTransfer match download items against its path.
	 */
	public static PhotoItem selectedItem = null;

	protected PullRefreshListView listView;

	protected BaseDirectoryAdapter listAdapter;

	protected String uploadPath = "";

	/**
	 * The same list object is handed to DirectoryListAdapter and to setItems. It is sorted in
	 * place by saveSortAndRefresh and emptied in place by clearItems.
	 */
	protected ArrayList items;

	/**
	 * Switched on by a long click or the select button and off by exitSelectionMode.
	 * refreshAdapterState copies it into the adapter's select and edit flags.
	 */
	protected boolean selectionMode;

	private final int viewModeGrid = 2;

	private final int viewModeList = 3;

	protected boolean initialized = true;

	protected boolean autoRefresh = true;

	/**
	 * Created on the first idle scroll. Maps each currentPath to the first visible row recorded
	 * for it.
	 */
	protected Map scrollPositions;

	/**
	 * Resolved once, when the class loads, under the external storage root. Both camera photos and
	 * their folder go here.
	 */
	private static final File cameraDir = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	// path -> progress dialog
	protected static Map dialogs = new Hashtable();
	// download listener -> path
	protected static Map pendingKeys = new Hashtable();
	// path -> progress views
	protected static Map progressViews = new Hashtable();
	/**
	 * Set by takePhoto before the camera starts. Read back in onActivityResult for request 3023.
	 * It stays null until a photo has been requested.
	 */
	private File photoFile; // camera photo output

	/**
	 * Registered in onCreate for the "android.action.filedownloadsuccess" action and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver downloadReceiver = new FileDownloadReceiver(this);

	/**
	 * Replaces the whole contents of AppConfig.albumCache with the given items, keyed by path. If
	 * two items share a path, the later one wins. It is filled just before the move or copy target
	 * picker opens.
	 */
	private static void cacheItems(ArrayList list) {
		AppConfig.albumCache.clear();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			PhotoItem p = (PhotoItem) iter.next();
			AppConfig.albumCache.put(p.path, p);
		}
	}

	protected static void onSetup() {
	}

	protected static void onBeforeLoad() {
	}

	protected static void onAfterLoad() {
	}

	static void onDialogClosed() {
	}

	/**
	 * Opens the target-folder picker with request 3026. pendingAction travels in the bundle: the
	 * move button sets it to 1 and the copy button sets it to 2. The reply is handled in
	 * onActivityResult case 3026.
	 */
	private void startSelectTarget() {
		Intent intent = new Intent(this, SelectTargetNetdiskPathActivity.class);
		intent.putExtra("dest_rootfs", netdiskRoot);
		Bundle bundle = new Bundle();

		bundle.putInt(AppConfig.operationTypeKey, pendingAction);
		intent.putExtras(bundle);
		startActivityForResult(intent, 3026);
	}

	/**
	 * Saves the static sort fields under keys prefixed with AppConfig.userAgent, in the
	 * preferences file named by AppConfig.rememberPasswordKey. It then re-sorts items in place
	 * with PhotoItem's compareTo. The callers set PhotoItem.sortMode and sortAscending before
	 * calling this. The adapter is notified afterwards so it redraws in the new order.
	 */
	private void saveSortAndRefresh() {
		SharedPreferences prefs = AppConfig.topActivity.getSharedPreferences(
				AppConfig.rememberPasswordKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(AppConfig.userAgent + "FileModelsortType",
				PhotoItem.sortMode);
		editor.putBoolean(AppConfig.userAgent + "FileModelisAsc",
				PhotoItem.sortAscending);
		// commit writes synchronously, so the saved order is in place before the list is sorted
		// and the toast appears.
		editor.commit();

		Collections.sort(items);
		listAdapter.notifyDataSetChanged();
		MessageDialogs.showToast(AppConfig.topActivity, R.string.sort_successful,
				0);
	}

	/**
	 * Builds the output name from the current time: the quoted 'IMG' in the pattern is literal
	 * text, then yyyyMMdd_HHmmss, then ".jpg". Two photos taken within the same second get the
	 * same file name.
	 */
	private void takePhoto() {
		try {
			// mkdirs returns false when the folder already exists. Its result is not checked, so
			// an existing folder is not an error.
			cameraDir.mkdirs();

			// name the photo after the current time
			File f = cameraDir;
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			SimpleDateFormat sd = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String filename = String.valueOf(sd.format(date));
			filename += ".jpg";
			photoFile = new File(f, filename);

			File mPhotoFile = photoFile;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the image into photoFile. For that reason
			// request 3023 uploads photoFile's path rather than reading the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			MessageDialogs.showToast(this, "", 1);
		}
	}

	/**
	 * normalBar and selectionBar are swapped: one is visible while the other is gone, depending on
	 * selectionMode. The same holds for normalActions and selectionActions.
	 */
	private RelativeLayout normalBar;

	private RelativeLayout selectionBar;

	private Button cancelButton;

	private Button selectAllButton;

	ImageView homeImage; // go to default page
	TextView pathView;

	RelativeLayout emptyLayout;

	private LinearLayout normalActions;

	private LinearLayout selectionActions;

	TextView selectionInfo;

	// buttons for normal mode

	private Button newFolderButton;

	private Button selectModeButton;

	private Button transferButton;

	private Button recentUploadButton;

	private ImageView uploadImage; // for upload

	ImageView arrowImage;

	// buttons for selection mode
	private Button deleteButton;

	private Button linkButton;

	private Button downloadButton;

	private Button copyButton;

	private Button moveButton;

	private AnimationDrawable expandAnim;

	private AnimationDrawable collapseAnim;

	/**
	 * Holds the last batch of selected items that the download button handed to
	 * DownloadManager.addTasks.
	 */
	ArrayList selectedList;

	protected PopupWindow itemMenuPopup;

	PopupWindow sortPopup;

	private Dialog uploadMenuDialog; // for upload menu

	/**
	 * folderCount and fileCount are recomputed from scratch by updateFolderFileCount each time it
	 * runs.
	 */
	int folderCount;

	int fileCount;

	/**
	 * Set when fetchFile stops to show the Wi-Fi dialog 27. Cleared by clearNetworkWarned.
	 */
	boolean networkWarned;

	LoadingDialog loadingDialog;

	NotificationManager notificationManager;

	/**
	 * Each busy dialog belongs to one operation: showCopyDialog fills progressDialog,
	 * showMoveDialog fills retryDialog, and showDeleteDialog fills errorDialog.
	 */
	LoadingDialog retryDialog;

	LoadingDialog progressDialog;

	LoadingDialog errorDialog;

	/**
	 * Stays -1 until a move (1) or copy (2) is chosen, either from the selection bar or through
	 * chooseOperation.
	 */
	int pendingAction = -1;

	protected boolean downloadDialogShown = true;

	/**
	 * Every download notification is posted under this one id, so a new one replaces the one
	 * showing and CancelTimerTask can refer to it.
	 */
	int notificationId = 99993;

	/**
	 * setSelection fills countInfos[0] with the number of selected folders and countInfos[1] with
	 * the number of selected files. The label shows both counts.
	 */
	private void updateSelectionInfo() {
		// get file count
		int[] countInfos = new int[2];
		listAdapter.setSelection(countInfos);
		String infoText = "已选择" + String.valueOf(countInfos[0]) + "个文件夹，"
				+ String.valueOf(countInfos[1]) + "个文件";
		selectionInfo.setText(infoText);
	}

	/**
	 * Builds the progress dialog for the item in dataLogic, so dataLogic must be set first. The
	 * dialog is stored in dialogs and its view holder in progressViews, both under dataLogic.path.
	 * That lets startDownloadTask show it again and updateProgressView find its views. It also
	 * replaces the activity's progressHolder.
	 */
	private Dialog createProgressDialog() {
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
		alertDialog.setTitle(2131296440);
		View progressView = LayoutInflater.from(this).inflate(2130903068, null,
				false);
		alertDialog.setView(progressView);
		progressHolder = new ViewHolder(this);
		progressHolder.pathView = (TextView) progressView
				.findViewById(2131165398);
		progressHolder.nameView = (TextView) progressView
				.findViewById(2131165399);
		progressHolder.nameView.setText(dataLogic.name);
		progressHolder.progressBar = (ProgressBar) progressView
				.findViewById(2131165400);
		progressViews.put(dataLogic.path, progressHolder);
		alertDialog.setOnKeyListener(new BackKeyListener(this));
		alertDialog.setPositiveButton(2131296803,
				new PanelClickListener(this));
		alertDialog.setNegativeButton(2131296804,
				new DeleteListener(this));
		CustomDialog dialog = alertDialog.create();
		dialogs.put(dataLogic.path, dialog);
		return dialog;
	}

	/**
	 * Stores the progress on the item and redraws whichever supported adapter type is current.
	 * With no adapter or no item it does nothing.
	 */
	static void updateItemProgress(int progress, PhotoItem item) {
		if (currentAdapter != null && item != null) {
			item.progress = progress;
			if (currentAdapter instanceof DirectoryListAdapter) {
				((DirectoryListAdapter) currentAdapter).notifyDataSetChanged();
			} else if (currentAdapter instanceof RecentlyUploadAdapter) {
				((RecentlyUploadAdapter) currentAdapter).notifyDataSetChanged();
			}
		}
	}

	/**
	 * The holder is looked up by selectedItem.path, not by the download item's own path, so the
	 * dialog updated is the one for the last selected row. For example, lastUpdate 512 and
	 * totalSize 2048 show "512 B/2 KB"-style sizes through AppUtil.formatSize and set the bar to
	 * 25.
	 */
	static void updateProgressView(DirectoryListActivity activity,
			DownloadItem item) {
		if (item == null) {
			return;
		}
		activity.progressHolder = (ViewHolder) progressViews
				.get(selectedItem.path);
		int percent = getPercent(item.lastUpdate, item.totalSize);
		if (item != null && activity.progressHolder != null) {
			activity.progressHolder.pathView.setText(String.valueOf(AppUtil
					.formatSize(item.lastUpdate))
					+ "/"
					+ AppUtil.formatSize(item.totalSize));
			activity.progressHolder.progressBar.setProgress(percent);
		}
	}

	static void shareLink(DirectoryListActivity activity, String result) {
		LogWriter.log("MyNetDiskListActivity", result);
		// CreateLinkRequest's reply is the link id as a JSON string, as NetdiskSendShareLinkActivity
		// and the picture viewer read it; anything else is an error.
		if (result == null || result.length() < 2 || !result.startsWith("\"") || !result.endsWith("\"")) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296534, 0);
			return;
		}
		// Drops the quotes: "\"abc\"" gives abc.
		String linkId = result.substring(1, result.length() - 1);
		LogWriter.log("MyNetDiskListActivity", linkId);
		// The share text is the item name, or a fallback string, followed by a fixed download
		// address and the link id. The chooser lets the user pick the sending app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				activity.dataLogic != null ? activity.dataLogic.name
						: activity.getString(2131296512));
		intent.putExtra(Intent.EXTRA_TEXT, (activity.dataLogic != null ? activity.dataLogic.name
				: activity.getString(2131296512))
				+ ", http://dl.storage.example/" + linkId);
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(2131296631)));
	}

	/**
	 * False when either value is null. Otherwise the selected row's path is compared with the
	 * download's filePath.
	 */
	static boolean isCurrentTransfer(DownloadItem item) {
		return item != null && selectedItem != null
				&& selectedItem.path.equals(item.filePath);
	}

	/**
	 * Multiplies before dividing so small ratios are not lost: done 3 of total 7 gives 300 / 7 =
	 * 42, whereas 3 / 7 * 100 would be 0. A total of 0 returns 0 instead of dividing by zero.
	 */
	static int getPercent(long done, long total) {
		return total == 0L ? 0 : (int) (100L * done / total);
	}

	/**
	 * Checks run in a fixed order: blank name, then FileUtils.isValidFileName, then
	 * AppUtil.hasIllegalChars. The first check that fails shows its own toast and nothing is
	 * created. A name that passes is cleaned by removeMatches and trimmed again.
	 */
	static void createFolder(DirectoryListActivity activity, String name) {
		String trimmed = name.trim();
		if (trimmed.trim().equals("")) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296504, 0);
		} else if (!FileUtils.isValidFileName(trimmed)) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296527, 0);
		} else if (AppUtil.hasIllegalChars(trimmed)) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296528, 0);
		} else {
			String folderName = AppUtil.removeMatches(trimmed).trim();
			// The filtered name is written back into the input before createDirectory receives
			// it.
			activity.folderInput.setText(folderName);
			activity.createDirectory(folderName);
		}
	}

	/**
	 * Counts folders and files among items, skipping the parent-folder row whose fileTypeCode is
	 * -1, and puts "N folders, M files" in the list footer.
	 */
	static void updateFolderFileCount(DirectoryListActivity activity) {
		activity.folderCount = 0;
		activity.fileCount = 0;
		for (Object object : activity.items) {
			PhotoItem item = (PhotoItem) object;
			// the parent folder entry is not counted
			if (item.fileTypeCode != -1) {
				if (item.isDirectory) {
					activity.folderCount++;
					continue;
				}
				activity.fileCount++;
			}
		}
		activity.setFooterText(activity.folderCount + "个文件夹，"
				+ activity.fileCount + "个文件");
		// With exactly one entry, for example only the parent-folder row, contentLayout is shown.
		// Any other size hides it.
		if (activity.items != null && activity.items.size() == 1) {
			if (activity.contentLayout != null) {
				activity.contentLayout.setVisibility(View.VISIBLE);
			}
		} else if (activity.contentLayout != null) {
			activity.contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Static bridge that lets the helper classes reach the private loadVisibleThumbnails.
	 */
	static void loadThumbnailsFrom(DirectoryListActivity activity, int first) {
		activity.loadVisibleThumbnails(first);
	}

	/**
	 * Uses the same three checks as createFolder. For a file, the current extension is added back:
	 * renaming "report.pdf" with the input "notes" sets newFileName to "notes.pdf". A directory,
	 * or a file with no dot, gets no extension. moveFile then carries out the rename.
	 */
	static void renameItem(DirectoryListActivity activity, String name) {
		String trimmed = name.trim();
		if (trimmed.trim().equals("")) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296504, 0);
		} else if (!FileUtils.isValidFileName(trimmed)) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296527, 0);
		} else if (AppUtil.hasIllegalChars(trimmed)) {
			MessageDialogs.showToast(AppConfig.topActivity, 2131296528, 0);
		} else {
			String baseName = AppUtil.removeMatches(trimmed).trim();
			// keep the original extension
			String extension = !activity.dataLogic.isDirectory
					&& activity.dataLogic.name.lastIndexOf(".") != -1 ? activity.dataLogic.name
					.substring(activity.dataLogic.name.lastIndexOf("."))
					: "";
			activity.newFileName = baseName + extension;
			activity.moveFile();
		}
	}

	/**
	 * Index 0 sets the value the copy button uses (2) and index 1 the value the move button uses
	 * (1). Any other index leaves pendingAction unchanged. Dialog 16 is shown in every case.
	 */
	static void chooseOperation(DirectoryListActivity activity, int index) {
		switch (index) {
		case 0:
			activity.pendingAction = 2;
			break;
		case 1:
			activity.pendingAction = 1;
			break;
		default:
			break;
		}
		activity.showDialog(16);
	}

	/**
	 * The notification manager is fetched on first use. Because notificationId is fixed, each call
	 * replaces the notification already showing. A null name posts nothing.
	 */
	static void showDownloadNotification(DirectoryListActivity activity,
			String name) {
		if (name != null) {
			if (activity.notificationManager == null) {
				activity.notificationManager = (NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String text = activity.getString(2131296815, name);
			Notification notification = new Notification(2130837648, text,
					System.currentTimeMillis());
			notification.setLatestEventInfo(activity,
					activity.getString(2131296814), text,
					PendingIntent.getActivity(activity, 0, new Intent(), 0));
			// An ongoing notification cannot be swiped away. CancelTimerTask is scheduled
			// on a Timer thread two seconds later.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			activity.notificationManager.notify(activity.notificationId,
					notification);
			// The wrapper task cancels its Timer in finally, so the Timer's background thread ends
			// after the single run even if CancelTimerTask throws.
			final Timer timer = new Timer();
			final TimerTask cancelTask = new CancelTimerTask(activity);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						cancelTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 2000L);
		}
	}

	/**
	 * Linear search over the current adapter's items. The first item whose path matches is
	 * returned. The result is null when there is no adapter, when the adapter is of an unsupported
	 * type, or when nothing matches.
	 */
	static PhotoItem findItemByPath(String path) {
		PhotoItem item;
		if (currentAdapter == null) {
			Log.d("testlog",
					"===============null==downloadAdapter===================");
			item = null;
		} else {
			ArrayList list;
			if (currentAdapter instanceof DirectoryListAdapter) {
				list = ((DirectoryListAdapter) currentAdapter).getItems2();
			} else if (currentAdapter instanceof RecentlyUploadAdapter) {
				list = ((RecentlyUploadAdapter) currentAdapter).getAllItems();
			} else {
				list = null;
			}
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					item = (PhotoItem) list.get(i);
					if (item.path.equals(path)) {
						return item;
					}
				}
				return null;
			}
			Log.d("testlog",
					"===============null==arrayList===================");
			item = null;
		}
		return item;
	}

	static void clearNetworkWarned(DirectoryListActivity activity) {
		activity.networkWarned = false;
	}

	protected final void setFooterText(String text) {
		if (listView != null)
			listView.setFooterText(text);
	}

	/**
	 * Does nothing until listAdapter exists. Otherwise it swaps in the list and redraws.
	 */
	protected final void setItems(ArrayList list) {
		if (listAdapter != null) {
			listAdapter.setData(list);
			listAdapter.notifyDataSetChanged();
		}
	}

	protected final BaseDirectoryAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * Choice 0 takes a photo through takePhoto. Choice 1 records video under request 3027, with
	 * EXTRA_VIDEO_QUALITY 1, the high-quality setting. Any other choice does nothing.
	 */
	protected final void onCaptureSelected(int chooseIndex) {
		switch (chooseIndex) {
		case 0:
			takePhoto();
			break;
		case 1:
			// record a video
			Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intentVideo, 3027);
			break;
		default:
			break;
		}
	}

	protected void downloadFile(PhotoItem item) {
	}

	protected ViewHolder progressHolder;

	protected void submitPaths(String filePath) {
	}

	/**
	 * The shared DownloadMessageHandler in AppConfig is created on first use and then reused by
	 * every download. The third argument to addTask is the inverse of isWifi.
	 */
	final void downloadItem(PhotoItem photoitem, boolean isWifi) {
		if (AppConfig.downloadHelper == null)
			AppConfig.downloadHelper = new DownloadMessageHandler(this);
		DownloadManager.getInstance().addTask(AppConfig.downloadHelper,
				photoitem, !isWifi);
	}

	protected void renameFile(String newName) {
	}

	/**
	 * Receives the results of loadDirectory from refresh and the menu, and of the FileInfoRequest
	 * sent by fetchFile.
	 */
	protected Handler handler3 = new DirectoryListHandler(this, this);

	/**
	 * Assigned each time the rename dialog is built. The rename confirm listener reads it.
	 */
	EditText renameInput; // file name for rename

	/**
	 * Assigned each time the new-folder dialog is built. createFolder writes the cleaned name back
	 * into it.
	 */
	protected EditText folderInput; // directory name for create

	protected DownloadItem transferItem;

	protected void openFile(PhotoItem photoitem) {
	}

	protected void shareFile(String directoryPath) {
	}

	protected Dialog currentDialog = null;

	protected PhotoItem searchItem() {
		return null;
	}

	protected void createDirectory(String folderName) {
	}

	/**
	 * Set by renameItem to the new base name plus the kept extension, just before moveFile runs.
	 */
	protected String newFileName;

	/**
	 * Returns silently if either path is null or empty. Otherwise the single local path is wrapped
	 * in a list for FileManager.startUpload and isConfirm is passed through.
	 */
	final void addToTransferList(String localPath, String destPath,
			boolean isConfirm) {
		if (destPath == null || destPath.equals("") || localPath == null
				|| localPath.equals(""))
			return;
		ArrayList pathlist = new ArrayList();
		pathlist.add(localPath);
		FileManager.getInstance().startUpload(pathlist, destPath, isConfirm);
		MessageDialogs.showToast(this, "文件已添加到传输列表", 1);
	}

	/**
	 * Shows a toast and returns false when the adapter reports no selection.
	 */
	private boolean checkSelectionNotEmpty() {
		boolean result = false;
		if (!listAdapter.hasSelection()) {
			MessageDialogs.showToast(this, R.string.select_empty_file2, 0);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * selectionMode is cleared before refreshAdapterState so the adapter leaves select and edit
	 * mode. The adapter's selection is released only after that.
	 */
	final void exitSelectionMode() {
		selectionMode = false;
		normalBar.setVisibility(View.VISIBLE);
		selectionBar.setVisibility(View.GONE);
		normalActions.setVisibility(View.VISIBLE);
		selectionActions.setVisibility(View.GONE);
		selectionInfo.setVisibility(View.GONE);

		refreshAdapterState();
		// release select items.
		listAdapter.release();
	}

	private void refreshAdapterState() {
		if (listAdapter != null) {
			listAdapter.setSelectMode(selectionMode);
			listAdapter.setEditable(selectionMode);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the same list object, creating it only if it is null, so the adapter that shares it
	 * goes empty too. The footer is reset to zero folders and zero files.
	 */
	private void clearItems() {
		setFooterText("0个文件夹，0个文件");
		if (items == null) {
			items = new ArrayList();
		}
		items.clear();
		setItems(items);
	}

	/**
	 * Marks the row cached and makes it both dataLogic and selectedItem. The sub_button cases in
	 * onClick act on that item. If the row is within the last three visible rows, the list scrolls
	 * so that firstVisible + 2 is at the top, and the popup is posted 200 ms later so it opens
	 * after the scroll. For example, firstVisible 10, visibleCount 8 and pos 15 give 15 - 10 = 5
	 * >= 5, so the list scrolls.
	 */
	public final void showItemMenu(View v, int pos) {
		PhotoItem ph = getItemAt(pos);
		ph.cached = true;
		dataLogic = ph;
		selectedItem = ph;
		boolean isDirectory = ph.isDirectory;

		boolean isDown;

		// scroll up when the item is near the bottom of the list
		if (pos - firstVisible.intValue() >= visibleCount - 3) {
			listView.setSelection(firstVisible.intValue() + 2);
			isDown = true;
		} else {
			isDown = false;
		}

		// create menu popup
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout menuView = (LinearLayout) mInflater.inflate(
				R.layout.menu_file_item, null, true);

		// Buttons 1, 2 and 3 serve files only and are hidden for folders. Buttons 4 (rename) and 5
		// (delete) are wired for every row.
		Button attention = (Button) menuView.findViewById(R.id.sub_button_1);
		if (!isDirectory) {
			attention.setOnClickListener(this);
		} else {
			attention.setVisibility(View.GONE);
		}

		Button downloadLink = (Button) menuView.findViewById(R.id.sub_button_3);
		if (!isDirectory) {
			downloadLink.setOnClickListener(this);
		} else {
			downloadLink.setVisibility(View.GONE);
		}
		Button shareLink = (Button) menuView.findViewById(R.id.sub_button_2);
		if (!isDirectory) {
			shareLink.setOnClickListener(this);
		} else {
			shareLink.setVisibility(View.GONE);
		}
		menuView.findViewById(R.id.sub_button_4).setOnClickListener(this);
		menuView.findViewById(R.id.sub_button_5).setOnClickListener(this);
		itemMenuPopup = new DirectoryPopupWindow(this, menuView,
				AppConfig.screenDpi, pos);
		itemMenuPopup.setFocusable(true);
		itemMenuPopup.setTouchable(true);
		itemMenuPopup.setOutsideTouchable(true);
		itemMenuPopup.getContentView().setOnTouchListener(
				new PopupTouchListener(this));
		itemMenuPopup.getContentView().setOnKeyListener(
				new PopupKeyListener(this));
		// The integer division happens before adding 0.5 and the cast truncates toward zero. A
		// screen height of 800 gives (int)(-10 + 0.5) = -9, and 1280 gives -16 + 0.5 -> -15.
		int yoff = (int) (AppConfig.screenHeight * -10 / 800 + 0.5f);
		itemMenuPopup.setAnimationStyle(R.style.PopupAnimation);

		if (isDown) {
			Runnable runnable = new ShowPopupRunnable(this, pos, yoff);
			new Handler().postDelayed(runnable, 200);
		} else {
			itemMenuPopup.showAsDropDown(v, 0, yoff);
			itemMenuPopup.update();
		}
	}

	/**
	 * An item not yet loaded is downloaded, or dialog 27 is shown when DownloadManager says to
	 * wait for Wi-Fi. An item that is already loaded shows dialog 23 instead.
	 */
	protected final void confirmDownload(PhotoItem photoitem) {
		if (!photoitem.loaded) {
			DownloadManager.getInstance();
			if (DownloadManager.shouldWaitForWifi()) {
				showDialog(27);
			} else {
				downloadItem(photoitem, SettingActivity.isWifiEnabled());
			}
		} else {
			showDialog(23);
		}
	}

	private PhotoItem getItemAt(int i) {
		return (PhotoItem) listAdapter.getItem(i);
	}

	/**
	 * Cancels the pending bitmap and buffered requests, so only the rows now on screen queue
	 * thumbnails. It then asks up to 8 rows from first onward to load, skipping null rows and rows
	 * without photo support. The loop stops early if listAdapter becomes null.
	 */
	private void loadVisibleThumbnails(int first) {
		BufferedTask.cancelAllPending();
		BitmapRequest.cancelAllPending();

		int total = 8;
		for (int i = first; i < first + total && listAdapter != null; i++) {
			PhotoItem item = (PhotoItem) listAdapter.getItem(i);
			if (item != null && item.photoSupported) {
				item.loadThumbnail(i, listView);
			}
		}
	}

	/**
	 * When Wi-Fi must be waited for, this sets networkWarned and shows dialog 27. Otherwise images
	 * go to openPicture. Audio and video names, matched by their ending, trigger a
	 * FileInfoRequest. Every other file is downloaded through startDownloadTask.
	 */
	protected final void fetchFile(PhotoItem photoitem) {
		DownloadManager.getInstance();
		if (DownloadManager.shouldWaitForWifi()) {
			networkWarned = true;
			showDialog(27);
		} else {
			if (AppUtil.isImageName(photoitem.name)) {
				openPicture();
			} else {
				String mimeType = null;
				String pathLower = photoitem.name.toLowerCase();
				// check audio file
				if (pathLower.endsWith("mp3") || pathLower.endsWith("wav")
						|| pathLower.endsWith("wma")
						|| pathLower.endsWith("fla")
						|| pathLower.endsWith("flac")
						|| pathLower.endsWith("mid")
						|| pathLower.endsWith("ape")) {
					mimeType = "audio/*";
				}
				// check video file
				if (mimeType == null) {
					pathLower = photoitem.name.toLowerCase();
					if (pathLower.endsWith("rm") || pathLower.endsWith("rmvb")
							|| pathLower.endsWith("mp4")
							|| pathLower.endsWith("wmv")
							|| pathLower.endsWith("avi")
							|| pathLower.endsWith("mpeg")
							|| pathLower.endsWith("mpg")
							|| pathLower.endsWith("3gp")
							|| pathLower.endsWith("mov")
							|| pathLower.endsWith("f4v")
							|| pathLower.endsWith("flv")
							|| pathLower.endsWith("swf")
							|| pathLower.endsWith("vob")
							|| pathLower.endsWith("mkv")) {
						mimeType = "video/*";
					}
				}
				if (mimeType == null) {
					this.startDownloadTask(photoitem);
				} else {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(AppConfig.topActivity);
						// The loading dialog is built on first use and then reused for every later
						// audio or video lookup.
						loadingDialog.setMessage(getText(R.string.getting_file_info));
					}
					loadingDialog.show();

					FileInfoRequest fileInfoRequest = new FileInfoRequest(
							handler3, "https://api.netdisk.example/rest.php");
					// The path is sent as a one-element JSON array: /a/song.mp3 becomes
					// ["/a/song.mp3"].
					fileInfoRequest.setFilePath("[" + "\"" + photoitem.path
							+ "\"" + "]");

					fileInfoRequest.execute();
				}
			}
		}
	}

	/**
	 * The dialog lookup and the duplicate check use dataLogic, not the photoitem argument, while
	 * the task is started for photoitem. If a dialog is already stored for the path, the task is
	 * reselected and the dialog shown again. If that dialog cannot be shown, a new one is built.
	 */
	protected final void startDownloadTask(PhotoItem photoitem) {
		File downloadDir = new File(AppConfig.downloadDirectory);
		if (!FileUtils.exists(downloadDir)) {
			downloadDir.mkdirs();
		}
		if (dialogs.containsKey(dataLogic.path)) {
			// a download of this file is already running
			downloadDialogShown = true;
			TaskManager.getInstance().selectTask(dataLogic);
			try {
				((Dialog) dialogs.get(dataLogic.path)).show();
			} catch (Exception e) {
				createProgressDialog().show();
				e.printStackTrace();
			}
			TaskManager.getInstance().notifyCurrent();
		} else {
			downloadDialogShown = true;
			// A local file of the same name already being downloaded into
			// AppConfig.downloadDirectory only gets a toast. Otherwise a new listener is mapped to
			// the path in pendingKeys before the task starts.
			if (DownloadManager.getInstance().isFileBeingDownloaded(
					AppConfig.downloadDirectory + "/" + dataLogic.name)) {
				MessageDialogs.showToast(AppConfig.topActivity, 2131296875, 0);
			} else {
				TaskManager taskManager = TaskManager.getInstance();
				DirectoryDownloadHandler listener = new DirectoryDownloadHandler(
						this);
				pendingKeys.put(listener, dataLogic.path);
				taskManager.startTask(photoitem, listener);
				createProgressDialog().show();
				TaskManager.getInstance().notifyCurrent();
			}
		}
	}

	/**
	 * With no network, a toast is shown and nothing else happens. The upload goes ahead when Wi-Fi
	 * is connected, or when SettingActivity.isWifiEnabled() is false. When Wi-Fi is not connected
	 * but that setting is true, a dialog offers retry or Wi-Fi settings instead.
	 */
	private void uploadLocalFile(final String filePath) {

		if (!DBankApplication.getInstance().isNetworkConnected()) {
			MessageDialogs.showToast(this, "网络未连接，无法上传", 0);
		} else {
			uploadPath = filePath;
			boolean isWifiConnected = ConnectionTask.isWifi(DBankApplication
					.getInstance());
			boolean isWifiEnabled = SettingActivity.isWifiEnabled();

			if (isWifiConnected || (!isWifiConnected && (!isWifiEnabled))) {
				// add to transfer list
				addToTransferList(filePath, currentPath, isWifiEnabled);
			} else {
				AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
				alertDialog.setTitle(R.string.failurealert);
				alertDialog.setMessage(R.string.network_tip);
				alertDialog.setPositiveButton(R.string.retry,
						new RetryListener(this));

				alertDialog.setNegativeButton(R.string.cancel_wifi_setting_opt,
						new WifiSettingsListener(this));

				alertDialog.show();
			}
		}
	}

	protected void clearSelection() {
	}

	/**
	 * Each call starts a new LoadDirectoryTask carrying the refresh flag.
	 */
	@Override
	protected final void setRefreshing(boolean isRefresh) {
		new LoadDirectoryTask(this).execute(new Boolean[] { Boolean
				.valueOf(isRefresh) });
	}

	protected void openPicture() {
	}

	/**
	 * true sets and plays the expand animation on the transfer button, false the collapse one. A
	 * running animation is stopped first so that start plays it again from its first frame.
	 */
	private void startIconAnimation(boolean isRight) {
		if (isRight) {
			if (expandAnim != null) {
				transferButton.setCompoundDrawablesWithIntrinsicBounds(null,
						expandAnim, null, null);
				if (expandAnim.isRunning()) {
					expandAnim.stop();
				}
				expandAnim.start();
			}
		} else {
			if (collapseAnim != null) {
				transferButton.setCompoundDrawablesWithIntrinsicBounds(null,
						collapseAnim, null, null);
				if (collapseAnim.isRunning()) {
					collapseAnim.stop();
				}
				collapseAnim.start();
			}
		}
	}

	/**
	 * Only key-down events are handled here. HOME is consumed. BACK first leaves selection mode.
	 * With an empty path, BACK finishes the activity and still passes the event on. At "/" it
	 * opens the launcher. Elsewhere it goes up one level, so "/a/b/" becomes "/a/b" and then
	 * "/a/", and reloads. All other keys go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return result;
			case KeyEvent.KEYCODE_BACK:
				if (selectionMode) {
					exitSelectionMode();
					return result;
				}
				if (currentPath.length() == 0) {
					finish();
					break;
				}
				if (currentPath.equals("/")) {
					launchActivity(LauncherActivity.class, null, false, 0, true);
					return result;
				}
				// go up to the parent folder
				currentPath = currentPath.substring(0,
						currentPath.length() - 1);
				currentPath = currentPath.substring(0,
						currentPath.lastIndexOf("/") + 1);
				clearItems();
				setRefreshing(true);
				return result;
			default:
				break;
			}
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * Sets the select-all button's label according to adapter.canSelect. Despite its name, it
	 * shows or closes no dialog.
	 */
	protected final void dismissProgressDialog() {
		if (listAdapter.canSelect()) {
			selectAllButton.setText(R.string.select_cancel_opt);
		} else {
			selectAllButton.setText(R.string.select_opt);
		}
	}

	/**
	 * Stops the pull-refresh spinner and clears hasMore. Clearing hasMore lets the menu refresh in
	 * onOptionsItemSelected run again.
	 */
	@Override
	protected final void onContentReady() {
		if (listView != null)
			listView.finishRefresh();
		BaseDirectoryAdapter adapterbase0 = this.listAdapter;
		if (adapterbase0 != null) {
			adapterbase0.setHasMore(false);
			adapterbase0.notifyDataSetChanged();
		}
	}

	/**
	 * listView must already be assigned, as onCreate does, because it receives the adapter here.
	 * The adapter is created only once, from items, which may still be null at that point. The new
	 * adapter is then published as currentAdapter.
	 */
	protected final void initViews() {
		// left toggle button
		homeImage = (ImageView) findViewById(R.id.header_left);
		homeImage.setOnClickListener(this);

		// current path
		pathView = (TextView) findViewById(R.id.netdisk_dir);
		pathView.setText(R.string.default_root_title);
		arrowImage = (ImageView) findViewById(R.id.headerpath_view);
		arrowImage.setVisibility(View.GONE);
		pathView.setOnClickListener(this);

		// buttons for normal mode
		newFolderButton = (Button) findViewById(R.id.netdisk_title_new_folder);
		newFolderButton.setOnClickListener(this);
		selectModeButton = (Button) findViewById(R.id.netdisk_title_select);
		selectModeButton.setOnClickListener(this);
		transferButton = (Button) findViewById(R.id.transter);
		transferButton.setOnClickListener(this);
		recentUploadButton = (Button) findViewById(R.id.netdisk_title_recent_upload);
		recentUploadButton.setOnClickListener(this);
		uploadImage = (ImageView) findViewById(R.id.netdisk_title_upload);
		uploadImage.setOnClickListener(this);

		selectAllButton = (Button) findViewById(R.id.header_right);
		selectAllButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.adapter_netdisk_item_merge);
		deleteButton.setOnClickListener(this);
		linkButton = (Button) findViewById(R.id.header_link);
		linkButton.setOnClickListener(this);
		downloadButton = (Button) findViewById(R.id.header_download);
		downloadButton.setOnClickListener(this);
		copyButton = (Button) findViewById(R.id.header_copy);
		copyButton.setOnClickListener(this);
		moveButton = (Button) findViewById(R.id.header_move);
		moveButton.setOnClickListener(this);

		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);

		// find layout view
		normalBar = (RelativeLayout) findViewById(R.id.header_bar);
		selectionBar = (RelativeLayout) findViewById(R.id.select_header_bar);

		normalActions = (LinearLayout) findViewById(R.id.netdisk_title_bar);
		selectionActions = (LinearLayout) findViewById(R.id.netdisk_menu);
		selectionInfo = (TextView) findViewById(R.id.item_count);

		expandAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.select_expand_anim);
		collapseAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.select_collapse_anim);
		// init list adapter
		if (listAdapter == null) {
			listAdapter = new DirectoryListAdapter(this, items);
		}

		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		currentAdapter = listAdapter;
		refreshAdapterState();
		contentLayout = (RelativeLayout) findViewById(R.id.footer);
	}

	/**
	 * Each call creates a new copy dialog in progressDialog; back presses go to
	 * AppConfig.backKeyListener.
	 */
	protected final void showCopyDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(getText(R.string.myalbum_copy_process));
		progressDialog.setOnKeyListener(AppConfig.backKeyListener);
		progressDialog.show();
	}

	/**
	 * As showCopyDialog, for the move progress dialog in retryDialog.
	 */
	protected final void showMoveDialog() {
		retryDialog = new LoadingDialog(this);
		retryDialog.setMessage(getText(R.string.myalbum_move_process));
		retryDialog.setOnKeyListener(AppConfig.backKeyListener);
		retryDialog.show();
	}

	/**
	 * As showCopyDialog, for the delete progress dialog in errorDialog.
	 */
	protected final void showDeleteDialog() {
		errorDialog = new LoadingDialog(this);
		errorDialog.setMessage(getText(R.string.myalbum_delete_process));
		errorDialog.setOnKeyListener(AppConfig.backKeyListener);
		errorDialog.show();
	}

	/**
	 * Position 0 is the list header: a tap on it only ends any refresh. In selection mode a tap
	 * toggles the row and refreshes the label and counts. Otherwise folders are entered or left,
	 * and files are opened.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int itemIndex,
			long argument) {
		if (itemIndex <= 0) {
			if (listView != null)
				listView.finishRefresh();
			return;
		}
		itemIndex = itemIndex - 1; // skip the list header
		PhotoItem ph = getItemAt(itemIndex);
		if (ph != null) {
			dataLogic = ph;
			if (selectionMode) {
				listAdapter.openByType(itemIndex);
				dismissProgressDialog();
				updateSelectionInfo();
			} else {
				selectedItem = ph;
				if (ph.isDirectory) { // enter
					if (ph.fileTypeCode == -1) { // go to parent folder.
						if (ph.path.equals("/")) {
							return;
						} else {
							// Going up strips the trailing slash and then everything after the
							// last slash, so "/a/b/" becomes "/a/".
							currentPath = currentPath.substring(0,
									currentPath.length() - 1);
							currentPath = currentPath.substring(0,
									currentPath.lastIndexOf("/") + 1);
						}
					} else {
						currentPath = ph.path + "/";
					}
					FileDataManager.getInstance();
					// The current items are closed through FileDataManager before the list is
					// cleared and reloaded.
					FileDataManager.closeAll(items);
					clearItems();
					this.setRefreshing(true);

				} else { // download file

					LogWriter.log("MyNetDiskListActivity", "please download file");
					// A file of size 0 only gets a toast and is not opened.
					if (ph.size == 0) {
						MessageDialogs.showToast(this, R.string.file_size_zero, 0);
					} else {
						openFile(ph);
					}
				}
			}
		}
	}

	/**
	 * Selection mode cannot start at the root "/" or while it is already on. Returning true only
	 * when it starts consumes the long click, so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view,
			int position, long l) {
		boolean flag = false;
		// long press item to open selection mode
		if (!selectionMode && !currentPath.equalsIgnoreCase("/")) {
			if (position <= 0) {
				if (listView != null)
					listView.finishRefresh();
			} else {
				selectionMode = true;
				normalActions.setVisibility(View.GONE);
				normalBar.setVisibility(View.GONE);
				selectionActions.setVisibility(View.VISIBLE);
				updateSelectionInfo();
				selectionInfo.setVisibility(View.VISIBLE);
				selectionBar.setVisibility(View.VISIBLE);
				refreshAdapterState();
				dismissProgressDialog();
				// position - 1 skips the header row. The counts are refreshed again after this so
				// they include the pressed row.
				listAdapter.openByType(position - 1); // set selected item
				updateSelectionInfo(); // update item count
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * listView must be found before initViews, which attaches the adapter to it. If the user is
	 * not logged in, the network is up and the login was not cancelled, MainActivity is started
	 * and this activity finishes.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.netdisk_file_list);

		// register file download broadcast receiver
		registerReceiver(downloadReceiver, new IntentFilter(
				"android.action.filedownloadsuccess"));

		AppConfig.topActivity.getApplicationContext();

		FileDataManager.getInstance();
		FileDataManager.initUtils();

		listView = (PullRefreshListView) findViewById(R.id.photo_list);
		listView.setRefreshListener(this);

		initViews();

		// ****************** LoginActivity Checker *****************
		if (!AppConfig.loggedIn) {
			if (DBankApplication.getInstance().isNetworkConnected()) {
				if (!AppConfig.isCancelled) {
					LogWriter.log("login ",
							"FusionField.isLogin == false");
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			}
		}

	}

	/**
	 * Each id is built once. 16 and 17 share the same confirm dialog. 18 and 110 share
	 * IndexSelectClickListener, and 22 and 3027 share SelectItemClickListener, each pair with
	 * different item arrays. 29 is the upload menu. Unknown ids go to super.
	 */
	@Override
	protected Dialog onCreateDialog(int i) {
		Dialog dialog;
		switch (i) {
		case 9:
			dialog = new AlertDialogBuilder(this).setTitle(2131296445)
					.setMessage(2131296502)
					.setPositiveButton(2131296445, new RetryClickListener(this))
					.setNegativeButton(R.string.cancel_button_text,
							new CancelClickListener(this)).create();
			break;
		case 16:
		case 17:
			dialog = new AlertDialogBuilder(AppConfig.topActivity)
					.setTitle(2131296564).setMessage(2131296565)
					.setPositiveButton(R.string.ok, new PathConfirmListener(this))
					.setNegativeButton(R.string.cancel_button_text,
							new NoOpClickListener(this)).create();
			break;
		case 18:
			dialog = new AlertDialogBuilder(this).setTitle(2131296461)
					.setItems(2131099660, new IndexSelectClickListener(this))
					.create();
			break;
		case 19:
			dialog = new AlertDialogBuilder(this).setTitle(2131296380)
					.setMessage(2131296676)
					.setPositiveButton(R.string.ok, new ResetFlagListener(this))
					.create();
			break;
		case 22:
			dialog = new AlertDialogBuilder(this).setTitle(2131296461)
					.setItems(2131099674, new SelectItemClickListener(this))
					.create();
			break;
		case 23:
			dialog = new AlertDialogBuilder(AppConfig.topActivity)
					.setTitle(2131296461).setMessage(2131296766)
					.setPositiveButton(R.string.ok, new ItemConfirmListener(this))
					.setNegativeButton(R.string.cancel_button_text,
							new IgnoreClickListener(this)).create();
			break;
		case 24: {
			AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
			alertDialog.setTitle(R.string.login_confirm_logout);
			LayoutInflater layoutinflater = LayoutInflater.from(this);
			View logOutView = layoutinflater.inflate(
					R.layout.dialog_ok_cancel_with_check, null, false);
			alertDialog.setView(logOutView);
			CheckBox checkBox = (CheckBox) logOutView
					.findViewById(R.id.isCheck);
			SharedPreferences exitSP = getSharedPreferences("exit_check",
					Context.MODE_PRIVATE);
			// The checkbox state is read from the "exit_check" preferences when the dialog is
			// first built. Activity keeps a managed dialog per id, so it is not read again on
			// later shows.
			boolean isCheck = exitSP.getBoolean("checked", false);
			final SharedPreferences.Editor editor = exitSP.edit();
			checkBox.setChecked(isCheck);
			alertDialog.setPositiveButton(R.string.ok, new LogoutDialogListener(
					this, checkBox, editor));
			alertDialog.setNegativeButton(R.string.cancel_button_text,
					new DismissDialogListener(this));
			dialog = alertDialog.create();
			break;
		}
		case 27: {
			AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
			alertDialog.setTitle(R.string.failurealert);
			alertDialog.setMessage(R.string.network_tip);
			alertDialog.setPositiveButton(R.string.retry,
					new ConfirmActionListener(this));
			alertDialog.setNegativeButton(R.string.cancel_wifi_setting_opt,
					new WirelessSettingsClickListener(this));
			dialog = alertDialog.create();
			break;
		}
		case 28: {
			AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
			alertDialog.setTitle(R.string.vip_friend_alert_title);

			LayoutInflater inflater = LayoutInflater.from(this);
			View bindNumber = inflater.inflate(
					R.layout.dialog_confirm_two_links_bind, null, false);
			alertDialog.setView(bindNumber);

			TextView linkView = (TextView) bindNumber
					.findViewById(R.id.gp_shop_conn_text);
			linkView.setText(R.string.not_bind_login_linkname);

			alertDialog.setPositiveButton(R.string.not_bind_login,
					new VipLinkClickListener(this));
			alertDialog.setNegativeButton(R.string.cancel_button_text,
					new CloseDialogClickListener(this));
			dialog = alertDialog.create();
			break;
		}
		case 29:
			dialog = onCreateDialog04();
			break;
		case 110:
			dialog = new AlertDialogBuilder(this).setTitle(2131296461)
					.setItems(2131099669, new IndexSelectClickListener(this))
					.create();
			break;
		case 3027:
			dialog = new AlertDialogBuilder(this).setTitle(2131296461)
					.setItems(2131099662, new SelectItemClickListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(i);
			break;
		}

		return dialog;
	}

	/**
	 * Builds the upload menu; its camera, album and local-file buttons route to onClick. The
	 * dialog is kept in uploadMenuDialog so those cases can dismiss it. The window is raised from
	 * the centre by 70 dp plus half of 104 dp. For example, an 800-pixel display at one pixel per
	 * dp gives y = 400 - 70 - 52 = 278.
	 */
	private Dialog onCreateDialog04() {
		Dialog dialog = null;

		View view = LayoutInflater.from(this).inflate(2130903066, null);
		Button camera = (Button) view.findViewById(R.id.linkButton_album);
		Button album = (Button) view.findViewById(R.id.linkButton_txt);
		Button localFile = (Button) view.findViewById(R.id.linkButton_dpbank);
		camera.setOnClickListener(this);
		album.setOnClickListener(this);
		localFile.setOnClickListener(this);
		uploadMenuDialog = new Dialog(this, R.style.theme_dialog_alert);

		uploadMenuDialog.setContentView(view);
		Window window = uploadMenuDialog.getWindow();
		// 定位全屏alert dialog显示位置
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.x = 0;
		attr.y = this.getWindowManager().getDefaultDisplay().getHeight() / 2
				- AppUtil.dpToPx(70.0f)
				- AppUtil.dpToPx(104.0f) / 2;
		window.setAttributes(attr);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.PopupAnimation);

		uploadMenuDialog.setCanceledOnTouchOutside(true);
		dialog = uploadMenuDialog;
		return dialog;
	}

	protected void moveFile() {
	}

	/**
	 * Only RESULT_OK replies are handled. 3021 is a gallery pick, 3023 the camera, 3024 a local
	 * file, 3025 a reload, 3026 the target picker and 3027 a video.
	 */
	@Override
	protected void onActivityResult(final int RequestCode,
			int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (RequestCode) {
			case 3021: {
				Uri originalUri = data.getData();
				LogWriter.log("PHOTO_PICKED_WITH_DATA", originalUri.toString());
				Cursor cursor = getContentResolver().query(originalUri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// The picked image's file path is read from the DATA column of the first row.
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					uploadLocalFile(path);
					cursor.close();
				}
				// onActivityResult runs before onResume, so downloadCount 2 makes onResume play
				// the collapse animation and then reset the count to 0.
				AppConfig.downloadCount = 2;
				break;
			}

			case 3023: {
				uploadLocalFile(photoFile.getPath());
				AppConfig.downloadCount = 2;
				break;
			}
			case 3024: {
				String filePath = data.getExtras().getString("filePath");
				LogWriter.log("CHOOSE_LOCAL_FILE", filePath);
				this.uploadLocalFile(filePath);
				break;

			}

			case 3025: {
				// refresh file list
				setRefreshing(true);
				break;
			}

			case 3026: {// select target netdisk path for move or copy
				String result = data.getExtras().getString("success").trim();
				// clearSelection runs only when the "success" extra reads "true".
				if (result.equals("true")) {
					data.getExtras().getInt(AppConfig.operationTypeKey);
					data.getExtras().getString("target path");
					clearSelection();
				}
				break;
			}
			case 3027: {
				Uri uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				// With no row, videoPath stays empty. If the upload goes ahead, addToTransferList
				// drops an empty path.
				String videoPath = "";
				if (cursor != null) {
					if (cursor.moveToNext()) {
						videoPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));
					}
					cursor.close();
				}
				uploadLocalFile(videoPath);
				AppConfig.downloadCount = 2;
				break;
			}

			default: {
				break;
			}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is 1, so the three items get ids 1, 2 and 3, matching the cases in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.myalbum_refresh)
				.setIcon(R.drawable.menu_refresh);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.setting)
				.setIcon(R.drawable.menu_more_settings);
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, R.string.myalbum_people)
				.setIcon(R.drawable.icon_help_related);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Refresh is ignored while hasMore is set. It is set here before loading and cleared
			// in onContentReady.
			if (listAdapter != null && listAdapter.getHasMore()) {
				break;
			}
			if (listAdapter != null) {
				listAdapter.setHasMore(true);
				listAdapter.notifyDataSetChanged();
			}
			loadDirectory(currentPath, handler3);
			break;
		case 2:
			launchActivity(SettingActivity.class, null, true, 10, false);
			break;
		case 3:
			showDialog(24);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisible is boxed to an Integer and stays null until the first scroll callback.
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	Integer firstVisible;

	private int visibleCount;

	/**
	 * When scrolling stops, thumbnails are loaded from the first visible row and that row is
	 * remembered for the current path.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			loadVisibleThumbnails(firstVisible);
			if (scrollPositions == null)
				scrollPositions = new HashMap();
			scrollPositions.put(currentPath, firstVisible);

			Log.v("listscroll", "stop position:" + firstVisible);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.header_left:
			launchActivity(LauncherActivity.class, null, false, 0, true);
			break;

		// The album and local-file pickers receive currentPath as "dest_path". Both are started
		// without a request code, so onActivityResult gets nothing back from them.
		case R.id.linkButton_txt: { // choose from album
			if (uploadMenuDialog != null && uploadMenuDialog.isShowing()) {

				uploadMenuDialog.dismiss();
			}
			Intent picIntent = new Intent(this, UploadAlbumListActivity.class);
			picIntent.putExtra("dest_path", currentPath);
			AppConfig.networkType = 0;
			startActivity(picIntent);
			break;
		}
		case R.id.linkButton_dpbank: { // choose others file
			if (uploadMenuDialog != null && uploadMenuDialog.isShowing()) {

				uploadMenuDialog.dismiss();
			}

			Intent localFileIntent = new Intent(this,
					UploadSelectFileActivity.class);
			localFileIntent.putExtra("dest_path", currentPath);
			startActivity(localFileIntent);
			break;
		}

		case R.id.linkButton_album:
			if (uploadMenuDialog != null && uploadMenuDialog.isShowing()) {

				uploadMenuDialog.dismiss();
			}

			takePhoto();
			break;
		case R.id.header_download:
		// A selection that still needs more rows loaded gets a toast instead of a download.
		if (checkSelectionNotEmpty()) {
			if (listAdapter.canLoadMore()) {
				MessageDialogs.showToast(this,
						R.string.img_download_all_load_more, 0);
			} else {
				ArrayList list1 = listAdapter.getItems();
				selectedList = list1;
				if (selectedList != null) {
					DownloadManager.getInstance();
					if (DownloadManager.shouldWaitForWifi()) {
						showDialog(27);
					} else {
						if (AppConfig.downloadHelper == null)
							AppConfig.downloadHelper = new DownloadMessageHandler(
									this);
						DownloadManager.getInstance().addTasks(
								AppConfig.downloadHelper, list1,
								SettingActivity.isWifiEnabled());

						exitSelectionMode();
					}
				}
			}
			// These two lines run whenever the selection is not empty, including when only the
			// toast or dialog 27 was shown.
			AppConfig.downloadCount = 1;
			startIconAnimation(true);

		}

		break;
		case R.id.header_link:
		if (checkSelectionNotEmpty()) {
			if (listAdapter.canLoadMore()) {
				MessageDialogs.showToast(this,
						R.string.img_link_all_load_more, 0);
			} else {
				// shareFile receives whatever the adapter's getFooterText returns.
				String linkPath = listAdapter.getFooterText();
				shareFile(linkPath);
				exitSelectionMode();
			}
		}
		break;
		case R.id.header_move:
			if (checkSelectionNotEmpty()) {
				ArrayList selectedItems = listAdapter.getItems();
				// The selection is copied into albumCache before exitSelectionMode releases it in
				// the adapter.
				cacheItems(selectedItems);
				pendingAction = 1;
				exitSelectionMode();
				startSelectTarget();
			}
			break;
		case R.id.header_copy:
		if (checkSelectionNotEmpty()) {
			ArrayList items = listAdapter.getItems();
			// system folders cannot be copied
			boolean b = true;
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				PhotoItem photo = (PhotoItem) iterator.next();
				if (!photo.isDirectory)
					continue;
				if (photo.systemType > 0) {
					b = false;
					MessageDialogs.showToast(AppConfig.topActivity,
							R.string.mydir_no_operation, 0);
					break;
				}
			}

			if (b) {
				cacheItems(items);
				pendingAction = 2;
				exitSelectionMode();
				startSelectTarget();
			}
		}
		break;
		case R.id.netdisk_dir:
		// At the root "/" the sort menu is not offered.
		if (!currentPath.equals("/")) {
			arrowImage.setImageResource(R.drawable.ic_arrow_up);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout menuView = (LinearLayout) mInflater.inflate(
					R.layout.replace_path, null, true);

			RelativeLayout normalLayout2 = (RelativeLayout) menuView
					.findViewById(R.id.localtype);
			normalLayout2.setOnClickListener(this);

			RelativeLayout azLayout = (RelativeLayout) menuView
					.findViewById(R.id.azentry);
			azLayout.setOnClickListener(this);

			RelativeLayout zaLayout = (RelativeLayout) menuView
					.findViewById(R.id.zaentry);
			zaLayout.setOnClickListener(this);

			RelativeLayout timeLayout = (RelativeLayout) menuView
					.findViewById(R.id.qualitytype);
			timeLayout.setOnClickListener(this);

			ImageView selectedIcon1 = (ImageView) menuView
					.findViewById(R.id.localsel);
			ImageView selectedIcon2 = (ImageView) menuView
					.findViewById(R.id.azimageview);
			ImageView selectedIcon3 = (ImageView) menuView
					.findViewById(R.id.zaimageview);
			ImageView selectedIcon4 = (ImageView) menuView
					.findViewById(R.id.qualitysel);
			// mark the current sort mode
			switch (PhotoItem.sortMode) {
			case 0:
				selectedIcon1.setVisibility(4);
				selectedIcon2.setVisibility(4);
				selectedIcon3.setVisibility(4);
				selectedIcon4.setVisibility(0);
				break;
			case 1:
				selectedIcon1.setVisibility(4);
				selectedIcon2.setVisibility(4);
				selectedIcon3.setVisibility(0);
				selectedIcon4.setVisibility(4);
				break;
			case 2:
				selectedIcon1.setVisibility(4);
				selectedIcon2.setVisibility(0);
				selectedIcon3.setVisibility(4);
				selectedIcon4.setVisibility(4);
				break;
			case 3:
				selectedIcon1.setVisibility(0);
				selectedIcon2.setVisibility(4);
				selectedIcon3.setVisibility(4);
				selectedIcon4.setVisibility(4);
				break;
			default:
				break;
			}

			int widthPopup = AppUtil.dpToPx(113.0f);
			int heightPopup = AppUtil.dpToPx(156.0f);

			sortPopup = new PopupWindow(menuView, widthPopup, heightPopup,
					true);
			sortPopup.setFocusable(true);
			sortPopup.setTouchable(true);
			sortPopup.setOutsideTouchable(true);
			sortPopup.getContentView().setOnTouchListener(
					new SortPopupTouchListener(this));
			sortPopup.getContentView().setOnKeyListener(
					new SortPopupKeyListener(this));
			sortPopup.setAnimationStyle(R.style.PopupAnimation);

			// The x offset scales with screen width and truncates toward zero: 480 gives -7, and
			// 720 gives -5040 / 480 = -10.
			sortPopup.showAsDropDown(v, AppConfig.screenWidth * -7 / 480, 0);
			sortPopup.update();
		}
		break;
		case R.id.netdisk_title_select:
			// Toggles selection mode. Leaving it this way releases the adapter's selection as
			// exitSelectionMode does, but in the opposite view order.
			selectionMode = !selectionMode;
			if (selectionMode) {
				normalActions.setVisibility(View.GONE);
				normalBar.setVisibility(View.GONE);
				selectionActions.setVisibility(View.VISIBLE);
				updateSelectionInfo();
				selectionInfo.setVisibility(View.VISIBLE);
				selectionBar.setVisibility(View.VISIBLE);
			} else {
				selectionBar.setVisibility(View.GONE);
				normalBar.setVisibility(View.VISIBLE);
				selectionInfo.setVisibility(View.GONE);
				normalActions.setVisibility(View.VISIBLE);
				selectionActions.setVisibility(View.GONE);
				listAdapter.release();
			}
			refreshAdapterState();
			dismissProgressDialog();
			break;
		case R.id.header_right: {
			// When canSelect is true the selection is released; otherwise the adapter's refresh is
			// called. The label and the counts are then rebuilt the same way updateSelectionInfo
			// does.
			if (listAdapter.canSelect()) {
				listAdapter.release();
			} else {
				listAdapter.refresh();
			}
			listAdapter.notifyDataSetChanged();
			dismissProgressDialog();
			int[] countInfos = new int[2];
			listAdapter.setSelection(countInfos);
			String infoText = "已选择" + String.valueOf(countInfos[0]) + "个文件夹，"
					+ String.valueOf(countInfos[1]) + "个文件";
			selectionInfo.setText(infoText);
			break;
		}
		case R.id.cancel_button:
			if (selectionMode) {
				exitSelectionMode();
			}
			break;

		case R.id.netdisk_title_new_folder:
		if (!selectionMode) {
			// no folders can be created in the app directory
			if (currentPath.equalsIgnoreCase("/app/")) {
				MessageDialogs.showToast(AppConfig.topActivity,
						R.string.not_allow_create_folder, 0);
				break;
			}
			AlertDialogBuilder folderDialog = new AlertDialogBuilder(this);
			folderDialog.setTitle(R.string.newfolder);
			LayoutInflater folderInflater = LayoutInflater.from(this);
			View folderView = folderInflater.inflate(
					R.layout.dialog_create_folder, null, false);
			folderDialog.setView(folderView);
			folderInput = (EditText) folderView
					.findViewById(R.id.create_folder_edit_text);

			folderDialog.setPositiveButton(R.string.ok, new RenameListener(this));

			folderDialog.setNegativeButton(R.string.cancel_button_text,
					new DismissClickListener(this));
			CustomDialog ad = folderDialog.create();
			Window window = ad.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			ad.show();
			// The default name is filled in and selected after the dialog shows, so typing
			// replaces it.
			folderInput.setText(R.string.newfolder);
			folderInput.selectAll();

		}
		break;

		case R.id.netdisk_title_upload:
			// Uploads into "/app/" are refused with a toast before the upload menu (dialog 29) can
			// open.
			if (currentPath.equalsIgnoreCase("/app/")) {
				MessageDialogs.showToast(AppConfig.topActivity, 2131296525, 0);
				break;
			}
			showDialog(29);
			break;

		case R.id.transter: {
			// AppConfig.currentIndex 1 opens downloads and 0 opens uploads. Otherwise, if
			// getProgress is 0 downloads open. If it is greater than the active download count
			// uploads open; a tie opens downloads. For example, 3 against 2 opens uploads, and 2
			// against 2 opens downloads.
			if (AppConfig.currentIndex == 1) {
				launchActivity(DownloadManagerActivity.class, null, false, 0, false);
				break;
			}
			if (AppConfig.currentIndex == 0) {
				launchActivity(UploadManagerActivity.class, null, false, 0, false);
				break;
			}
			// otherwise open the list with more tasks
			int uploadCount = FileManager.getInstance().getProgress();
			if (uploadCount == 0) {
				launchActivity(DownloadManagerActivity.class, null, false, 0, false);
				break;
			}
			if (uploadCount > DownloadManager.getInstance().countActiveTasks()) {
				launchActivity(UploadManagerActivity.class, null, false, 0, false);
				break;
			}
			launchActivity(DownloadManagerActivity.class, null, false, 0, false);
			break;
		}

		case R.id.netdisk_title_recent_upload:
			startActivity(new Intent(this, RecentlyUploadActivity.class));
			break;

		case R.id.adapter_netdisk_item_merge:
			// A selected system item blocks the delete before the empty-selection check runs.
			if (listAdapter.hasSystemItemSelected()) {
				MessageDialogs.showToast(this, R.string.mydir_no_operation, 0);
				break;
			}
			if (checkSelectionNotEmpty()) {
				showDialog(17);
			}
			break;

		case R.id.sub_button_1:
		if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
			itemMenuPopup.dismiss();
		}
		// The popup's download action confirms and starts the download of dataLogic, then plays
		// the expand animation.
		listAdapter.reset();
		confirmDownload(dataLogic);

		startIconAnimation(true);
		break;
		case R.id.sub_button_2: {
			if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
				itemMenuPopup.dismiss();
			}
			Intent intent = new Intent();
			// The path extra is added only when dataLogic is set; the share activity opens either
			// way.
			if (dataLogic != null) {

				intent.putExtra("path", dataLogic.path);
			}
			intent.setClass(AppConfig.topActivity, ColorLinkShareActivity.class);
			startActivity(intent);

			break;
		}
		case R.id.sub_button_3:
		if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
			itemMenuPopup.dismiss();
		}
		listAdapter.reset();
		if (dataLogic != null) {
			// Folders never reach shareFile from this button.
			if (!dataLogic.isDirectory) {
				shareFile(dataLogic.path);
			}
		}
		break;
		case R.id.sub_button_4: {
			if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
				itemMenuPopup.dismiss();
			}
			listAdapter.reset();
			// system folders cannot be renamed
			if (dataLogic != null && dataLogic.isDirectory
					&& dataLogic.systemType > 0) {
				MessageDialogs.showToast(AppConfig.topActivity,
						R.string.mydir_no_operation, 0);
				break;
			}
			AlertDialogBuilder folderDialog = new AlertDialogBuilder(this);
			folderDialog.setTitle(R.string.dialog_rename_title);
			LayoutInflater folderInflater = LayoutInflater.from(this);
			View folderView = folderInflater.inflate(
					R.layout.dialog_create_folder, null, false);
			folderDialog.setView(folderView);
			renameInput = (EditText) folderView
					.findViewById(R.id.create_folder_edit_text);

			folderDialog.setPositiveButton(R.string.ok,
					new FolderNameConfirmListener(this));

			folderDialog.setNegativeButton(R.string.cancel_button_text,
					new CancelDialogClickListener(this));
			CustomDialog ad = folderDialog.create();
			Window window = ad.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			ad.show();
			// for files, only the name before the extension is edited
			String nameStr = dataLogic.name;
			int pos = nameStr.lastIndexOf(".");
			if (pos != -1 && !dataLogic.isDirectory) {
				nameStr = nameStr.substring(0, pos);
			}
			renameInput.setText(nameStr);
			renameInput.selectAll();
			break;
		}
		case R.id.sub_button_5:
		if (itemMenuPopup != null && itemMenuPopup.isShowing()) {
			itemMenuPopup.dismiss();
		}
		listAdapter.reset();
		// system folders cannot be deleted
		if (dataLogic != null && dataLogic.isDirectory
				&& dataLogic.systemType > 0) {
			MessageDialogs.showToast(AppConfig.topActivity,
					R.string.mydir_no_operation, 0);
			break;
		}
		showDialog(17);
		break;

		case R.id.localtype:
			if (sortPopup != null && sortPopup.isShowing()) {
				// The arrow image is reset only when the sort popup was actually showing.
				arrowImage.setImageResource(2130837602);
				sortPopup.dismiss();
			}
			// localtype sets mode 3 descending, azentry mode 2 ascending and zaentry mode 1
			// ascending. qualitytype sets mode 0 and keeps the previous direction.
			PhotoItem.sortAscending = false;
			PhotoItem.sortMode = 3;
			saveSortAndRefresh();
			break;
		case R.id.azentry:
			if (sortPopup != null && sortPopup.isShowing()) {
				arrowImage.setImageResource(2130837602);
				sortPopup.dismiss();
			}
			PhotoItem.sortAscending = true;
			PhotoItem.sortMode = 2;
			saveSortAndRefresh();
			break;
		case R.id.zaentry:
			if (sortPopup != null && sortPopup.isShowing()) {
				arrowImage.setImageResource(2130837602);
				sortPopup.dismiss();
			}
			PhotoItem.sortAscending = true;
			PhotoItem.sortMode = 1;
			saveSortAndRefresh();
			break;
		case R.id.qualitytype:
			if (sortPopup != null && sortPopup.isShowing()) {
				arrowImage.setImageResource(2130837602);
				sortPopup.dismiss();
			}
			PhotoItem.sortMode = 0;
			saveSortAndRefresh();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing currentAdapter makes the static helpers find no adapter after this activity is
		// gone.
		super.onDestroy();
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		listAdapter = null;
		currentAdapter = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String checkPath = intent.getStringExtra("curPath");
			// Only a non-empty "curPath" extra changes the folder and reloads the list; other
			// intents leave the list as it is.
			if (checkPath != null && !checkPath.equals("")) {
				currentPath = checkPath;
				clearItems();
				setRefreshing(true);// refresh list
			}
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// hide the menu in selection mode
		if (selectionMode) {
			// Indices 0 to 2 are the three items added in onCreateOptionsMenu. All of them are
			// hidden while selecting.
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);
		} else {
			menu.getItem(0).setVisible(true);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list reloads on every resume. downloadCount 1 plays the expand animation, 2 the
		// collapse one, and the count is then reset to 0.
		setRefreshing(true);
		if (AppConfig.downloadCount > 0) {
			if (AppConfig.downloadCount == 1) {
				startIconAnimation(true);
			} else if (AppConfig.downloadCount == 2) {
				startIconAnimation(false);
			}
			AppConfig.downloadCount = 0;
		}
	}

	protected void onImageOpenedFallback() {
	}

	protected void onTargetSelected() {
	}

	@Override
	public final void refresh() {
		if (listAdapter != null) {
			BaseDirectoryAdapter adapterbase0 = this.listAdapter;
			if (adapterbase0 != null) {
				// hasMore is cleared before it is tested, unlike the menu refresh, which skips
				// while the flag is set.
				adapterbase0.setHasMore(false);
				adapterbase0.notifyDataSetChanged();
			}
		}

		if (listAdapter == null || !listAdapter.getHasMore()) {
			loadDirectory(currentPath, handler3);
		}

	}

	/**
	 * Puts extraPath into the list header text once listView exists.
	 */
	protected final void applyListState() {
		if (listView != null)
			listView.setHeaderText(extraPath);
	}

}
