/*
 * Backs the upload list with FileManager's pending list and handles taps on its rows. getView
 * binds each FileInfo to a recycled row: icons, name, a progress area for statuses other than 2
 * and 5, a date and size area for those two, and a menu button wired to ItemMenuClickListener.
 * ItemMenuPopupWindow writes selectedPosition and menuVisible and getView reads them. openFile
 * picks a MIME type or falls back to a chooser, whose choice comes back through
 * OpenTypeClickListener to openByType.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.logic.filemanager.FileInfo;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.File;

final class UploadItemAdapter extends BaseAdapter implements
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * True when assertions are off for UploadManagerActivity's class; the unknown-status and
	 * null-item branches throw AssertionError only when assertions are on.
	 */
	private static final boolean assertionsDisabled=!UploadManagerActivity.class.desiredAssertionStatus();
	/**
	 * Holds the fileType of the item whose menu is shown, not a list position; getView compares it
	 * with each item's fileType.
	 */
	int selectedPosition;
	boolean menuVisible;
	final UploadManagerActivity activity;
	private Context context;

	public UploadItemAdapter(UploadManagerActivity activity,
			Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	private void showOpenChooserDialog(String path) {
		new AlertDialogBuilder(activity).setTitle(2131296445).setItems(2131099663, new OpenTypeClickListener(this, path)).show();
	}

	/**
	 * Index 0 opens as text, 1 as audio, 2 as video and 3 as image, each with a VIEW intent on a
	 * file URI; other indices do nothing, and a type no app handles is ignored silently.
	 */
	protected final void openByType(int index, String path) {
		try {
		switch(index) {
		case 0:
			final Intent it1 = new Intent();
			it1.setAction("android.intent.action.VIEW");
			it1.setDataAndType(Uri.fromFile(new File(path)), "text/*");
			this.activity.startActivity(it1);
			break;
		case 1:
			Intent it2 = new Intent();
			it2.setAction("android.intent.action.VIEW");
			it2.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
			this.activity.startActivity(it2);
			break;
		case 2:
			Intent it3 = new Intent();
			it3.setAction("android.intent.action.VIEW");
			it3.setDataAndType(Uri.fromFile(new File(path)), "video/*");
			this.activity.startActivity(it3);
			break;
		case 3:
			Intent it4 = new Intent();
			it4.setAction("android.intent.action.VIEW");
			it4.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			this.activity.startActivity(it4);
		}
		} catch (ActivityNotFoundException e) {
			// no app can view the file as the chosen type
		}
	}

	/**
	 * Null, empty and missing paths never reach an intent; a missing file gets an alert instead.
	 */
	final void openFile(String path) {
		String mimeType = null;
		if (path == null || path.equals("")) {
			return;
		}
		File file = new File(path);
		if (!FileUtils.fileExists(file)) {
			new AlertDialogBuilder(activity).setTitle(2131296870).setMessage(2131296871).setPositiveButton(2131296367, new DismissOnClickListener(this)).show();
			return;
		}
		// A path with no dot at all leaves nothing to take a type from, so the user picks one.
		if (path.indexOf(".") == -1) {
			showOpenChooserDialog(path);
			return;
		}

		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse((new StringBuilder("file://")).append(path.replaceAll(" ", "%20")).toString());

		String extension = null;
		extension = MimeTypeMap.getFileExtensionFromUrl(path.substring(path.lastIndexOf(".")));
		mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (mimeType == null) {
			String pathLowerCase = path.toLowerCase();
			if (pathLowerCase.endsWith("mp3")
					|| pathLowerCase.endsWith("wav")
					|| pathLowerCase.endsWith("wma"))
				mimeType = "audio/*";
		}
		// Without a known type or a matching app, let the user pick the type
		if (mimeType != null) {
			intent.setDataAndType(uri, mimeType);
			// If no app accepts the resolved type, the chooser is offered instead.
			try {
				activity.startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				showOpenChooserDialog(path);
			}
		} else {
			showOpenChooserDialog(path);
		}
	}

	@Override
	public final int getCount() {
		return FileManager.getInstance().getPending().size();
	}

	@Override
	public final Object getItem(int position) {
		return FileManager.getInstance().getPending().get(position);
	}

	/**
	 * The id is the item's fileType, the same value ItemMenuPopupWindow stores in
	 * selectedPosition.
	 */
	@Override
	public final long getItemId(int position) {
		FileInfo item = (FileInfo) getItem(position);
		return item.fileType;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileInfo item = (FileInfo) getItem(position);
		ItemViewHolder holder = null;
		View view = convertView;
		// A new row is inflated and its children are cached in an ItemViewHolder set as the view
		// tag; recycled rows reuse that holder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(2130903122, parent, false);
			holder = new ItemViewHolder(this);
			holder.thumbnail = (PhotoView) view.findViewById(2131165280);
			holder.statusIcon = (ImageView) view.findViewById(2131165746);
			holder.nameView = (TextView) view.findViewById(2131165282);
			holder.menuButton = (ImageView) view.findViewById(2131165421);
			holder.progressArea = view.findViewById(2131165283);
			holder.infoArea = view.findViewById(2131165287);
			holder.statusText = (TextView) view.findViewById(2131165284);
			holder.percentText = (TextView) view.findViewById(2131165285);
			holder.progressBar = (ProgressBar) view.findViewById(2131165286);
			holder.stateLabel = (TextView) view.findViewById(2131165747);
			holder.dateText = (TextView) view.findViewById(2131165289);
			holder.sizeText = (TextView) view.findViewById(2131165288);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		if (holder == null || item == null) {
			view = null;
		} else {
			// The type code comes from the lowercased text after the last dot, e.g. Photo.JPG
			// gives jpg; a name without a dot passes null.
			int dotIndex = item.name.lastIndexOf('.');

			int imageId = 0;
			String iconType = null;
			if (dotIndex == -1) {
				iconType = null;
			} else {
				iconType = item.name.substring(dotIndex + 1).toLowerCase();
			}

			imageId = AppUtil.getFileTypeCode(iconType);
			holder.thumbnail.setImageBitmap(AppUtil.getFileIcon(imageId));

			// Status 2 hides the status icon but keeps its space, because 4 is INVISIBLE.
			if (item.status == 2) {
				holder.statusIcon.setVisibility(4);
			} else {
				int statusImageId = 2130837834;
				switch (item.status) {
				case 1:
					statusImageId = 2130837834;
					break;
				case 3:
					statusImageId = 2130837835;
					break;
				case 4:
					statusImageId = 2130837833;
					break;
				case 5:
					statusImageId = 2130837832;
					break;
				default:
					if (!assertionsDisabled) {
						throw new AssertionError();
					}
					break;
				}

				holder.statusIcon.setImageResource(statusImageId);
				holder.statusIcon.setVisibility(0);
			}

			String fileName = item.name.substring(item.name.lastIndexOf("/") + 1);

			holder.nameView.setText(fileName);
			// A new listener is attached on each bind, so a recycled row's button acts on the item
			// the row now shows.
			holder.menuButton.setOnClickListener(new ItemMenuClickListener(this, item));

			if (selectedPosition == item.fileType && menuVisible) {
				holder.menuButton.setImageResource(2130837690);
			} else {
				holder.menuButton.setImageResource(2130837689);
			}
			if (item.status == 2 || item.status == 5) {
				holder.progressArea.setVisibility(8);
			} else {
				int progress;
				// A zero size counts as complete, which avoids dividing by zero. Otherwise
				// modifiedTime is taken as a percentage of size in long arithmetic, so 512 of 2048
				// gives 25.
				if (item.size == 0) {
					progress = 100;
				} else {
					progress = (int) ((long) 100 * item.modifiedTime / item.size);
				}
				int stateLabelId = 0;
				// Statuses 1 and 4 each have their own label; any other status that reaches here,
				// such as 3, gets the third.
				if (item.status == 1) {
					stateLabelId = 2131296909;
				} else if (item.status == 4) {
					stateLabelId = 2131296911;
				} else {
					stateLabelId = 2131296910;
				}

				holder.statusText.setText(stateLabelId);
				holder.progressBar.setProgress(progress);
				holder.percentText.setText((new StringBuilder()).append(
						progress).append("%").toString());
				holder.progressArea.setVisibility(0);
			}
			// remoteUrl must hold at least ten characters; its first ten are shown as the date.
			if (item.status == 2 || item.status == 5) {
				String date = item.remoteUrl.substring(0, 10);
				holder.dateText.setText(date);
				holder.sizeText.setText(AppUtil.formatFileSize((double) item.size));
				if (item.status == 5) {
					holder.stateLabel.setText("\u4E0A\u4F20\u5931\u8D25:");
				} else {
					holder.stateLabel.setText(2131296912);
				}
				holder.infoArea.setVisibility(0);
			} else {
				holder.infoArea.setVisibility(8);
			}
		}

		return view;
	}

	/**
	 * A row tap acts by status: 1 and 3 call addFile, 4 moveFile, 5 copyFile, and 2 opens the
	 * local file; other statuses are ignored.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		FileInfo item = (FileInfo) getItem(position);
		if (item == null) {
			if (!assertionsDisabled) {
				throw new AssertionError();
			}
		} else {
			switch (item.status) {
			case 1:
			case 3:
				FileManager.getInstance().addFile(item);
				break;
			case 4:
				FileManager.getInstance().moveFile(item);
				break;
			case 5:
				FileManager.getInstance().copyFile(item);
				break;
			case 2:
				openFile(item.name);
				break;
			}
		}
	}

}
