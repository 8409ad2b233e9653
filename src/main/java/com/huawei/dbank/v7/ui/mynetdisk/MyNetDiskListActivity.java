/*
 * Browses the user's net disk folders on top of DirectoryListActivity by overriding its file
 * hooks. Create-folder and move build JSON requests to the storage REST endpoint, tag them with a
 * message arg and show a progress dialog. Their replies, like the delete request's, go to the
 * inherited handler3. currentPath is the folder in view and ends with "/". It starts at "/" for
 * the "/Netdisk/" root, or at a "curPath" intent extra. Opening a file reuses the downloaded copy
 * when its MD5 matches, and fetches it otherwise.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.Toast;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.http.BitmapRequest;
import com.huawei.dbank.base.service.http.BufferedTask;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.FileActionRequest;
import com.huawei.dbank.v7.logic.request.MakeFileRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.directorylist.DirectoryListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;

/**
 * Net disk browser. Create, move and delete send requests whose replies arrive on
 * handler3.
 */
public class MyNetDiskListActivity extends DirectoryListActivity implements
		AdapterView.OnItemClickListener
{

	/**
	 * Empty editable buffer with its cursor at 0, built in onCreate.
	 */
	private SpannableStringBuilder editBuffer = null;

	@Override
	protected final void downloadFile(PhotoItem item)
	{
		FileDataManager.getInstance().removeItem(item);
	}

	@Override
	protected final void renameFile(String newName)
	{
		FileDataManager.getInstance().removeFolderItem(dataLogic, newName);
	}

	@Override
	protected final void createDirectory(String name)
	{

		FileDataManager.getInstance();
		// The duplicate check uses the trimmed name against the listed items; a clash only shows a
		// toast and sends nothing.
		if (FileDataManager.containsName(name.trim(), items))
		{ // 同名文件
			MessageDialogs.showToast(AppConfig.topActivity,
					R.string.UploadManagercmn_filesfolderexist, Toast.LENGTH_SHORT);
		}
		else
		{
			JsonArray fileJsonArray = new JsonArray();
			Activity activity = AppConfig.topActivity;
			FileDataManager.getInstance();
			// The full path is currentPath plus the name as typed, not trimmed: "/docs/" + "new"
			// gives "/docs/new".
			String filePath = currentPath;
			filePath+= name;
			String fileName = filePath;
			Handler handler = handler3;
			
			
            JsonObject fileJsonObject = new JsonObject();
			try
			{
				fileJsonObject.put("type", "Directory");
				fileJsonObject.put("name", fileName);

				fileJsonArray.put(fileJsonObject);
			}
			catch (JsonException e)
			{
				// On a JSON error the trace is printed and the request is still sent with whatever
				// the array holds.
				e.printStackTrace();
			}
            MakeFileRequest console = new MakeFileRequest(handler,
                    "https://api.storage.example/rest.php");
            // 1105 tags the create-folder reply for handler3.
            console.setMessageArg(1105);
            // The whole array goes in as the file name, e.g.
            // [{"type":"Directory","name":"/docs/new"}].
            console.setFileName(fileJsonArray.toString());
            console.execute();
			showCopyDialog();
		}
	}

	@Override
	protected final void openFile(PhotoItem item)
	{
		String filepath = AppConfig.downloadDirectory + "/" + item.name;
		File file = new File(filepath);
		boolean existFile = false;
		boolean md5 = false;
		// The local copy counts only if it exists in downloadDirectory and its MD5 equals
		// item.md5; a missing file or a changed one goes to fetchFile.
		if (FileUtils.exists(file))
		{
			existFile = true;
			String newFileCode = FileUtils.md5(file);
			if (newFileCode.equals(item.md5))
			{
				md5 = true;
			}
		}

		if (existFile && md5)
		{
			// Image names open the picture viewer for dataLogic, not for the passed item; other
			// files open from the local path.
			if (AppUtil.isImageName(item.name))
			{
				openPicture();
			}
			else
			{
				openLocalFile(filepath);
			}
		}
		else
		{
			fetchFile(item);
		}
	}

	@Override
	protected final void submitPaths(String path)
	{
		FileDataManager.getInstance();
		// Hands the path to FileDataManager with handler3 as the reply target, then shows the
		// delete progress dialog.
		FileDataManager.sendRequest(path,
				handler3);
		showDeleteDialog();
	}

	@Override
	protected final void shareFile(String path)
	{
		Intent intent = new Intent(this, NetdiskSendShareLinkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected", path);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected final PhotoItem searchItem()
	{
		// The search keyword is the trimmed folder input, resolved against the folder in view.
		String keyword = folderInput.getText().toString()
				.trim();
		PhotoItem item = FileDataManager.getInstance().createFile(keyword, currentPath);
		return item;
	}

	@Override
	protected final void moveFile()
	{

		FileDataManager.getInstance();
		// Same duplicate rule as createDirectory, applied to the trimmed newFileName.
		if (FileDataManager.containsName(this.newFileName.trim(), items))
		{ // 同名文件
			MessageDialogs.showToast(AppConfig.topActivity, R.string.UploadManagernetdisk_filesfolderexist,
					Toast.LENGTH_SHORT);
		}
		else
		{

			FileDataManager.getInstance();
			String en = this.newFileName;
			Handler mHandler = handler3;
			PhotoItem item = dataLogic;
			String cmdName = "nsp.vfs.movefile";
			FileActionRequest console = new FileActionRequest(mHandler,
					"https://api.storage.example/rest.php", cmdName);
			// The source is a one-element JSON array such as ["/a/old.txt"]. The target is the
			// item's parent plus the new name, so the item stays in its own folder under a new
			// name.
			console.setFiles( "[\"" + item.path + "\"]");
			// 1107 tags the move reply for handler3.
			console.setMessageArg(1107);
			console.setPath(item.parentPath+ en);
			console.setHandler(mHandler);
			console.execute();
			
			showMoveDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		editBuffer = new SpannableStringBuilder();
		Selection.setSelection(editBuffer, 0);
		// The "/Netdisk/" root maps to the service root "/". Any other root keeps the inherited
		// currentPath.
		if (netdiskRoot.equals("/Netdisk/"))
		{
			currentPath = "/";
		}
		Log.i("devlog", "mynetdisk oncreat");
		initList();

	}

	/**
	 * A "curPath" extra (the recently uploaded list opens an item's folder this way) becomes the
	 * folder shown; onResume then loads it.
	 */
	private void initList()
	{
		String path = getIntent().getStringExtra("curPath");
		if (path != null && !path.equals(""))
		{
			currentPath = path;
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// Pending buffered and bitmap requests are dropped on destroy; onPause drops only the
		// buffered ones.
		BufferedTask.cancelAllPending();
		BitmapRequest.cancelAllPending();
		TextKeyListener.getInstance().release();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		BufferedTask.cancelAllPending();
	}

	@Override
	protected final void openPicture()
	{
		Intent intent = new Intent(this, SinglePictureViewActivity.class);
		// The item's own path goes out as the picture name and its parentPath as the folder.
		intent.putExtra("cur_pic_name", dataLogic.path);
		intent.putExtra("cur_pic_path", dataLogic.parentPath);
		
		startActivity(intent);
		
	}

	@Override
	protected final void clearSelection()
	{
		// Empties the album cache, then reloads the listing.
		AppConfig.albumCache.clear();
		setRefreshing(true);

	}
}
