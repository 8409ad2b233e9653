/*
 * Lets the user browse remote folders under "/Netdisk" and choose one as the upload target.
 * FolderListAdapter lists currentPath, and the back key or go-up bar walks up one level at a time.
 * onCreate only trims the starting path and wires listeners; the listing is loaded in onResume
 * through refreshView.
 */
package com.huawei.dbank.v7.ui.upload;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.ui.DBankActivity;

public class UploadSelectTargetPathActivity extends DBankActivity {

	/**
	 * Stored without its trailing slash after onCreate, so root checks compare against "/Netdisk".
	 */
	String currentPath = "/Netdisk/";
	private FolderListAdapter adapter;

	final boolean isRootPath() {

		// The literal ends with "/", so rootPath always evaluates to "/Netdisk".
		String rootPath = ("/Netdisk/").endsWith("/") ? "/Netdisk/".substring(
				0, "/Netdisk/".lastIndexOf("/")) : "/Netdisk/";
		return currentPath.equals(rootPath);
	}

	/**
	 * Drops the last segment, e.g. "/Netdisk/a/b" becomes "/Netdisk/a". The back key calls this
	 * only when not at root, so the path never shrinks past "/Netdisk".
	 */
	final void goUpDirectory() {
		int lastSeparatorIndex = currentPath.lastIndexOf("/");
		currentPath = currentPath.substring(0, lastSeparatorIndex);

		this.refreshView();
	}

	final void refreshView() {
		adapter.loadFolder(currentPath);

		boolean isRoot = this.isRootPath();
		View selectBar = (View) this.findViewById(R.id.Go_up_dir);
		ImageView homeIcon = (ImageView) this.findViewById(R.id.HomeButtonImage);
		TextView homeText = (TextView) this.findViewById(R.id.HomeButtonText);
		TextView path = (TextView) this.findViewById(R.id.Go_up_dir_Path);
		if (selectBar != null && homeIcon != null && homeText != null
				&& path != null) {

			// At root the bar is disabled and its icon is left as it was; only the non-root branch
			// sets the backward icon.
			if (isRoot) {
				selectBar.setEnabled(false);
				homeText.setTextColor(this.getResources().getColor(R.color.file_advance_non_backward_text));
			} else {
				selectBar.setEnabled(true);
				homeIcon.setImageResource(R.drawable.sdcard_backward_enable);
				homeText.setTextColor(getResources().getColor(R.color.file_advance_backward_text));
			}
			path.setText(currentPath);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_upload_target);

		// Trims "/Netdisk/" to "/Netdisk" so isRootPath and goUpDirectory work on paths without a
		// trailing slash.
		if (currentPath.endsWith("/")) {
			int lastSeparatorIndex = currentPath.lastIndexOf("/");
			currentPath = currentPath.substring(0, lastSeparatorIndex);
		}
		if (adapter == null) {
			adapter = new FolderListAdapter(this, this);
		}

		ListView list = (ListView) this
				.findViewById(R.id.File_list_for_select);
		if (list != null) {
			list.setAdapter(adapter);
			list.setOnItemClickListener(adapter);
		}
		View upload = this.findViewById(R.id.UploadCancel);
		if (upload != null) {
			upload.setOnClickListener(new CancelClickListener(this));
		}

		View goUp = this.findViewById(R.id.Go_up_dir);
		if (goUp != null) {
			goUp.setOnClickListener(new PathNavigateClickListener(this));
		}

		View startButton = this.findViewById(R.id.UploadToThisPath);
		if (startButton != null) {
			startButton.setOnClickListener(new SelectPathConfirmListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

		// The first listing happens here, after onCreate has created the adapter, and again on
		// each return to the screen.
		this.refreshView();
	}
}
