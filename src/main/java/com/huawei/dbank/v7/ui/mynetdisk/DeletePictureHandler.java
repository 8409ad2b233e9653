/*
 * Reacts to replies for the single picture view. A delete reply (what 300, arg1 1106) closes the
 * progress dialog and toasts success or error from the JSON fail list. For each name in the
 * success list it removes the matching picture, moves curPosition, refreshes the gallery and
 * labels, and drops the path from FileDataManager. A reply with arg1 1011 goes to showShareLink.
 * onReset and most other codes call onBeforeUpdate, which closes an open progress dialog with a
 * toast and re-enables the download button.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.ui.directorylist.DirectoryMessageHandler;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * Handles the results of deleting pictures from the single picture view.
 */
final class DeletePictureHandler extends DirectoryMessageHandler {
	/**
	 * The picture view whose list, position, counters and widgets this handler reads and updates.
	 */
	final SinglePictureViewActivity activity4;

	/**
	 * Constructor
	 * 
	 * @param paramView
	 * @param directoryListMainActivity
	 */
	DeletePictureHandler(final SinglePictureViewActivity paramView,
			final DBankListMainActivity directoryListMainActivity) {
		super(directoryListMainActivity);
		this.activity4 = paramView;
	}

	@Override
	protected final void onReset() {
		super.onReset();
		// Resetting also runs onBeforeUpdate, so a progress dialog still open at reset is closed
		// the same way.
		this.onBeforeUpdate();
	}

	@Override
	protected final void onBeforeUpdate() {
		super.onBeforeUpdate();

		// With no open dialog nothing happens; clearing the field after dismissing makes the toast
		// and the re-enabled download button happen once per dialog.
		if (this.activity4.progressDialog5 != null) {
			activity4.progressDialog5.dismiss();
			activity4.progressDialog5 = null;
			MessageDialogs.showToast(AppConfig.topActivity,
					2131296519, Toast.LENGTH_SHORT);
			activity4.downloadButton.setEnabled(true);
		}
	}

	@Override
	public final void handleMessage(final Message msg) {
		LogWriter.log("11what", msg.what + "#########################################");
		super.handleMessage(msg);

		// Case order matters: 503 to 1002 report the failure and then fall into default's
		// onBeforeUpdate; 1010, 1034 and 2049 do nothing beyond the superclass; 10051 to 10062
		// report and show an error-code toast without calling onBeforeUpdate.
		switch (msg.what) {
		case 300:
			if (msg.arg1 == 1106) {
				// The progress dialog deletePicture opened is closed before parsing, so it also
				// closes when the reply cannot be parsed.
				if (activity4.progressDialog5 != null) {
					activity4.progressDialog5.dismiss();
					activity4.progressDialog5 = null;
				}
				/** If request succeed do the success operation */
				try {
					JsonObject result = new JsonObject((String) msg.obj);
					LogWriter.log("msg", new StringBuilder().append("").append(result.toString()).toString());
					// A missing or empty fail list gives the success toast; a fail list with even
					// one entry gives the error toast built from the reply instead, yet the
					// success list below is still processed.
					if (result.has(AppConfig.failListKey) && result.getJsonArray(AppConfig.failListKey).length() == 0
							|| !result.has(AppConfig.failListKey)) {
						MessageDialogs.showToast(AppConfig.topActivity,
								2131296562,
								Toast.LENGTH_SHORT);
					} else {
						AppUtil.showErrorToast(2131296519, result);
					}
					if (result.has(AppConfig.successListKey)
							&& result.getJsonArray(AppConfig.successListKey).length() != 0) {
						JsonArray successList = result
								.getJsonArray(AppConfig.successListKey);
						for (int i = 0; i < successList.length(); i++) {
							JsonObject one = successList.getJsonObject(i);
							String path = one.getString("name");

							PhotoItem pItem = new PhotoItem();
							pItem.path = path;

							// The probe PhotoItem carries only the path, so contains and indexOf
							// find the listed item through PhotoItem.equals.
							if (activity4.fileList5.contains(pItem)) {
								// 从文件list中删除
								activity4.recycleItems();
								int delIndex = activity4.fileList5.indexOf(pItem);

								synchronized (activity4.fileList5) {
									activity4.fileList5.remove(delIndex);
								}
								Log.v("单张删除", "删除第" + activity4.curPosition + "张照片从myPicList");

								activity4.totalCount--;
								// Removing the last picture closes the view; the break leaves the
								// loop, so this path is dropped here and any later names in the
								// success list are not processed.
								if (activity4.totalCount <= 0) {
									activity4.finish();
									FileDataManager.getInstance()
											.deleteByPath(path);
									break;
								}
								// Example with 5 items: on 4 deleting 4 leaves size 4, so position
								// becomes 3; on 2 deleting 2 stays on 2 (the next picture) unless
								// scrollDirection is -1, which moves to 1; on 3 deleting 1 shifts
								// to 2 so the same picture stays shown.
								if (activity4.curPosition == delIndex) {
									if (activity4.curPosition >= activity4.fileList5
											.size()) {
										activity4.curPosition = activity4.fileList5
												.size() - 1;
									} else if (activity4.scrollDirection == -1
											&& activity4.curPosition > 0) {
										activity4.curPosition--;
									}
								} else if (activity4.curPosition > delIndex) {
									activity4.curPosition--;
								}
								activity4.currentItem = (PhotoItem) activity4.fileList5
										.get(activity4.curPosition);
								activity4.gallery
										.setSelection(activity4.curPosition);
								activity4.galleryAdapter
										.notifyDataSetChanged();
								Log.v("单张删除", "刷新显示第" + activity4.curPosition
										+ "张照片");
								activity4.nameView
										.setText(activity4.currentItem.name);
								activity4.indexView.setText((activity4.curPosition + 1)
										+ " / " + activity4.totalCount);
								activity4.downloadButton.setEnabled(true);
								new ThumbnailPreloadTask(activity4)
										.execute(new Integer[] { activity4.curPosition });
							}
							// Removed from the cloud listing even when the path was not in this
							// view's list.
							FileDataManager.getInstance()
									.deleteByPath(path);

						}
					}
					break;
				} catch (Exception e) {
					break;
				}
			} else if (msg.arg1 == 1011) {
				// The reply of createShareLink: the link id as a JSON string.
				SinglePictureViewActivity.showShareLink(activity4, (String) msg.obj);
				break;
			}
			// falls through when the request is neither a delete nor a share-link request
		case 503:
		case 505:
		case 520:
		case 1001:
		case 1002:
			activity4.onRequestFailed();
			// falls through
		default:
			this.onBeforeUpdate();
			break;
		case 1010:
		case 1034:
		case 2049:
			break;
		case 10051:
		case 10052:
		case 10053:
		case 10056:
		case 10057:
		case 10058:
		case 10062:
			activity4.onRequestFailed();
			AppUtil.showErrorCodeToast(msg.what);
			break;
		}
	}
}
