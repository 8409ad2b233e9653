/*
 * Lets the user browse local storage and pick files, then hands their paths and the chosen target
 * path to FileManager.startUpload. currentPath drives what FileListAdapter lists, and
 * selectedFiles holds chosen paths across directory changes. targetPath can be replaced by the
 * result of another activity, which comes back through onActivityResult. onCreate only prepares
 * state and listeners; the first listing happens in refreshView, which onResume calls. All three
 * paths are saved in onSaveInstanceState and restored in onCreate.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.StorageVolumes;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.ToastUtil;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class UploadSelectFileActivity extends DBankActivity {
	/**
	 * Its files list is the directory currently shown; the select and deselect actions only touch
	 * entries of that list.
	 */
	FileListAdapter adapter;

	/**
	 * File path strings; entries from other directories stay here while the user navigates, and
	 * selectAllFiles adds no duplicates.
	 */
	ArrayList selectedFiles;
	String targetPath;
	String currentPath;
	boolean waitingForWifi;
	TextView countText;
	/**
	 * Both colour lists are parsed in onCreate and stay null if parsing throws.
	 */
	ColorStateList normalTextColor;
	ColorStateList disabledTextColor;
	/**
	 * "/mnt" when more than one storage volume is found, otherwise the external storage directory;
	 * used as a root by isRootPath and as the last fallback for currentPath.
	 */
	private String defaultStoragePath;

	/**
	 * onActivityResult acts only on request code 1, the same number passed here.
	 */
	void startActivityForTarget(Class activityClass, Bundle bundle) {
		launchActivity(activityClass, bundle, true, 1, false);
	}

	/**
	 * flag is passed unchanged to startUpload. downloadCount is set before finish so the next
	 * screen can read it.
	 */
	void addToUploadList(boolean flag) {
		FileManager.getInstance().startUpload(selectedFiles, targetPath, flag);
		ToastUtil.show(this, "文件已添加到传输列表", 1);
		AppConfig.downloadCount = 2;
		this.finish();
	}

	/**
	 * Only non-directory entries of the current listing are removed, so files selected in other
	 * directories stay selected and still count in the label.
	 */
	void deselectAllFiles() {
		Iterator file_iter = adapter.files.iterator();
		while (file_iter.hasNext()) {
			FileItem file = (FileItem) file_iter.next();
			if (!file.isDirectory) {
				selectedFiles.remove(file.path);
			}
		}
		countText.setText("已经选择了" + selectedFiles.size() + "个文件");
		adapter.notifyDataSetChanged();
	}

	/**
	 * The contains check keeps selectedFiles free of duplicates, so the shown count equals the
	 * number of distinct paths.
	 */
	void selectAllFiles() {
		Iterator file_iter = adapter.files.iterator();
		while (file_iter.hasNext()) {
			FileItem file = (FileItem) file_iter.next();
			if (!file.isDirectory && !selectedFiles.contains(file.path)) {
				selectedFiles.add(file.path);
			}
		}
		countText.setText("已经选择了" + selectedFiles.size() + "个文件");
		adapter.notifyDataSetChanged();
	}

	void showUploadConfirmDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.upload_dialog_title);
		dialog.setMessage(R.string.upload_dialog_message);
		dialog.setPositiveButton(R.string.upload_dialog_positive,
				new UploadCancelDialogListener(this));
		dialog.setNegativeButton(R.string.upload_dialog_negative,
				new WifiSettingsDialogListener(this));
		dialog.show();
	}

	/**
	 * Null maps to false so callers can pass a path that was never set.
	 */
	private static boolean fileExists(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Swaps the first matching known prefix for its display name, e.g. "/Netdisk/photos" is shown
	 * with the "/Netdisk/" part replaced; any other path is shown unchanged. Nothing happens when
	 * the UploadPath layout is absent.
	 */
	private void updatePathLabel() {
		View pathLayout = findViewById(R.id.UploadPath);
		TextView path = (TextView) findViewById(R.id.UploadPath_Text);
		if (pathLayout != null) {
			if (targetPath.startsWith("/Netdisk/")) {
				path.setText(targetPath.replaceFirst("/Netdisk/", "/网盘文件/"));
			} else if (targetPath.startsWith("/Syncbox/")) {
				path.setText(targetPath.replaceFirst("/Syncbox/", "/同步文件/"));
			} else if (targetPath.startsWith("/app/")){
				path.setText(targetPath.replaceFirst("/app/", "/应用文件/"));
			} else {
				path.setText(targetPath);
			}
			path.setSelected(true);
			pathLayout.setOnClickListener(new TargetPathClickListener(this));
		}
	}

	/**
	 * The button label switches to cancel-all only when allFilesSelected is true.
	 */
	final void updateSelectButton() {
		TextView selectButton= (TextView)this.findViewById(R.id.UploadSelectFile);
		if(selectButton != null)
		{
			if(allFilesSelected())
			{
				selectButton.setText(R.string.dBankSelectCancelAll);
			}
			else
			{
				selectButton.setText(R.string.dBankSelectAll);
			}
		}
	}

	/**
	 * Any of these three paths counts as a root: the go-up bar is disabled there and the back key
	 * leaves the screen instead of navigating.
	 */
	final boolean isRootPath() {
		return currentPath.equals(defaultStoragePath)
				|| currentPath.equals("/storage")
				|| currentPath.equals("/mnt");
	}

	/**
	 * Stops at the first unselected file. A listing with no files (empty, or only folders) returns
	 * false, so the button offers select-all. Example: [dirA, f1, f2] with f1 and f2 selected
	 * gives fileCount 2 and returns true.
	 */
	final boolean allFilesSelected() {
		int fileCount = 0;
		boolean isAllSelected = true;
		Iterator file_iter = adapter.files.iterator();
		while (file_iter.hasNext()) {
			FileItem file = (FileItem) file_iter.next();
			if (file.isDirectory) {
				continue;
			}
			++fileCount;
			if (!selectedFiles.contains(file.path)) {
				isAllSelected = false;
				break;
			}
		}
		if (fileCount > 0) {
			return isAllSelected;
		} else {
			return false;
		}
	}

	/**
	 * A storage volume root jumps straight to "/", and "/" or "" becomes "/mnt". Other paths lose
	 * their last segment: "/mnt/sdcard/DCIM" becomes "/mnt/sdcard", and "/mnt" becomes "", which
	 * then maps back to "/mnt".
	 */
	final void goUpDirectory() {
		ArrayList<String> storagePaths = StorageVolumes.getStoragePaths();
		Iterator iter = storagePaths.iterator();
		while (iter.hasNext()) {
			String temp = (String) iter.next();
			if (currentPath.equals(temp)) {
				currentPath = "/";
				break;
			}
		}
		if (!currentPath.equals("/")) {

			int lastSeparatorIndex = currentPath.lastIndexOf("/");
			currentPath = currentPath.substring(0, lastSeparatorIndex);
		}
		if (currentPath.equals("/") || currentPath.equals("")) {
			currentPath = "/mnt";
		}
		this.refreshView();
	}

	/**
	 * Loads the listing first so the count, the root state and the select button reflect the new
	 * directory. The go-up bar is updated only when all four of its views exist.
	 */
	final void refreshView() {
		adapter.loadDirectory(currentPath);

		countText.setText("已经选择了" + selectedFiles.size() + "个文件");

		boolean isRoot = this.isRootPath();
		View selectBar = (View) this.findViewById(R.id.Go_up_dir);
		ImageView homeIcon = (ImageView) this.findViewById(R.id.HomeButtonImage);

		TextView homeText = (TextView) this.findViewById(R.id.HomeButtonText);
		TextView path = (TextView) this.findViewById(R.id.Go_up_dir_Path);
		if (selectBar != null && homeIcon != null && homeText != null
				&& path != null) {
			if (isRoot) {
				selectBar.setEnabled(false);
				homeIcon.setImageBitmap(AppUtil.getFileIconSmall(16));
				homeText.setTextColor(this.disabledTextColor);
			} else {
				selectBar.setEnabled(true);
				homeIcon.setImageBitmap(AppUtil.getFileIconSmall(11));
				homeText.setTextColor(this.normalTextColor);
			}
			// "/mnt", which isRootPath also accepts, is shown as "Storage".
			if (currentPath.equals("/mnt")) {
				path.setText("Storage");
			} else {
				path.setText(currentPath);
			}
		}

		updateSelectButton();
	}

	/**
	 * Only an OK result for request code 1 is handled; the new target path is read from the
	 * "target path" extra and shown again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				targetPath = data.getExtras().getString("target path");

				updatePathLabel();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		targetPath = this.getIntent().getStringExtra("dest_path");
		if (targetPath == null || targetPath.equals("")) {

			this.finish();
		} else {
			XmlResourceParser normalStateList = this.getResources().getXml(
					R.color.drive_copy_path_color_selector);
			try {
				normalTextColor = ColorStateList.createFromXml(this
						.getResources(), normalStateList);
			} catch (Exception e) {
				normalTextColor = null;
			}
			// Each parser is closed after parsing, whether parsing succeeded or not.
			normalStateList.close();
			XmlResourceParser disabledStateList = this.getResources().getXml(
					R.color.drive_non_backward_color_selector);
			try {
				disabledTextColor = ColorStateList.createFromXml(this
						.getResources(), disabledStateList);
			} catch (Exception e) {
				disabledTextColor = null;
			}

			disabledStateList.close();
			this.setContentView(R.layout.find_files_to_upload);
			if (savedInstanceState != null) {
				currentPath = savedInstanceState.getString("current path");
				selectedFiles = savedInstanceState
						.getStringArrayList("files to upload");
				targetPath = savedInstanceState
						.getString("Upload target path");
			} else {
				currentPath = this.getIntent().getStringExtra("current path");
			}
			if (selectedFiles == null) {
				selectedFiles = new ArrayList();
			}
			// If reading the storage volumes throws, the external storage directory is used as if
			// only one volume were present.
			try {
				ArrayList<String> storagePaths = StorageVolumes.getStoragePaths();

				if (storagePaths.size() > 1) {
					defaultStoragePath = "/mnt";
				} else {
					File file = Environment.getExternalStorageDirectory();
					defaultStoragePath = file.getAbsolutePath();
				}
			} catch (Exception e) {
				File file = Environment.getExternalStorageDirectory();
				defaultStoragePath = file.getAbsolutePath();
			}
			// Fallback order is saved or intent path, then the FileManager directory, then
			// defaultStoragePath. A trailing slash is removed first, e.g. "/mnt/sdcard/" becomes
			// "/mnt/sdcard".
			if (!fileExists(currentPath)) {
				currentPath = FileManager.getInstance().getDirectory();

				if (currentPath != null && currentPath.endsWith("/")) {

					int lastSeparatorIndex = currentPath.lastIndexOf("/");
					currentPath = currentPath.substring(0, lastSeparatorIndex);
				}
				if (!fileExists(currentPath)) {
					currentPath = defaultStoragePath;
				}
			}
			countText = (TextView) this
					.findViewById(R.id.Upload_selectedfiledCount);
			// The adapter is created only once, so a repeated onCreate on the same instance keeps
			// its listing.
			if (adapter == null) {
				adapter = new FileListAdapter(this, this);
			}

			ListView list = (ListView) this
					.findViewById(R.id.File_list_for_select);
			if (list != null) {
				list.setAdapter(adapter);
				list.setOnItemClickListener(adapter);
			}
			View cancelButton = this.findViewById(R.id.UploadCancel);
			if (cancelButton != null) {
				cancelButton
						.setOnClickListener(new UploadSelectCloseListener(this));
			}

			View selectButton = this.findViewById(R.id.UploadSelectFile);
			if (selectButton != null) {
				selectButton.setOnClickListener(new SelectAllToggleListener(
						this));
			}
			View goUp = this.findViewById(R.id.Go_up_dir);
			if (goUp != null) {
				goUp.setOnClickListener(new SelectFileConfirmListener(this));
			}
			updatePathLabel();
			View startButton = this.findViewById(R.id.UploadStart);
			if (startButton != null) {
				startButton
						.setOnClickListener(new UploadStartClickListener(this));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves up one directory and consumes the event unless the current path is a root.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !this.isRootPath()) {
			this.goUpDirectory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without mounted external storage the screen shows a toast, closes and opens the net disk
		// list instead of listing files.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
			refreshView();
        }else {
        	Toast.makeText(this, "SD卡不可用，请插入SD卡！", Toast.LENGTH_SHORT).show();
        	this.finish();
			Intent intent = new Intent(this, MyNetDiskListActivity.class);
			startActivity(intent);
        }
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putString("current path", currentPath);
		outState.putStringArrayList("files to upload", selectedFiles);
		outState.putString("Upload target path", targetPath);
		super.onSaveInstanceState(outState);
	}
}
