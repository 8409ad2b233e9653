/*
 * Lets the user pick net disk files from a selectable folder listing. Opening a folder or its
 * parent row rewrites currentPath and reloads through LoadDataTask. The back key climbs one level
 * until the root, then closes the screen. Tapping a file toggles it through the adapter, and the
 * action button label follows whether anything is selected. currentAdapter picks between
 * primaryAdapter and secondaryAdapter from AppConfig.cacheEnabled. The file rows, the click
 * handler and onResume all read the list through it.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.ui.directorylist.adapter.BaseDirectoryAdapter;
import com.huawei.dbank.v7.ui.directorylist.adapter.DirectoryListAdapter;

import java.util.ArrayList;

public class NetdiskSelectFilesActivity extends DBankListMainActivity implements
		AdapterView.OnItemClickListener
{

	private Button actionButton;
	protected ListView fileList4;
	private View bottomBar;
	
	Handler handler = new NetdiskSelectFilesHandler(this, this);
	ArrayList files;
	protected BaseDirectoryAdapter primaryAdapter;
	protected BaseDirectoryAdapter secondaryAdapter;

	@Override
	protected final void setRefreshing(boolean refreshing)
	{
		// Each call starts a new LoadDataTask with the refresh flag.
		new LoadDataTask(this).execute(refreshing);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// At the root the screen closes. Elsewhere the path loses its trailing slash and
				// is cut after the last "/": "/a/b/" becomes "/a/b", then "/a/". Only key-down is
				// caught, and it is not passed to super.
				if (currentPath.equals("/") || currentPath.length() <= 0)
				{
					finish();
				} else
				{
					currentPath = currentPath.substring(0,
							currentPath.length() - 1);
					currentPath = currentPath.substring(0,
							currentPath.lastIndexOf("/") + 1);
					setRefreshing(true);
				}
				return false;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	protected final void updateButtonLabel()
	{
		BaseDirectoryAdapter ack = currentAdapter();
		// Shows the add-file label while the current adapter has a selection, and the add-folder
		// label otherwise.
		if (ack.hasSelection())
		{
			actionButton.setText(R.string.nd_netdiskselectfilesactivity_addfile);
		} else
		{
			actionButton
					.setText(R.string.nd_netdiskselectfilesactivity_addfolder);
		}
	}

	protected final BaseDirectoryAdapter currentAdapter()
	{
		BaseDirectoryAdapter ack = null;
		// With cacheEnabled the primary adapter is always used. Otherwise the secondary adapter
		// wins whenever it has been set.
		if (AppConfig.cacheEnabled)
		{
			ack = primaryAdapter;
		} else
		{
			ack = secondaryAdapter != null ? secondaryAdapter : primaryAdapter;
		}
		return ack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentPath = "/";
		setContentView(R.layout.nd_layout_relative_file_list_trash);
		bottomBar = findViewById(R.id.trash_bar);
		View cancel = findViewById(R.id.trash_cancel);
		actionButton = (Button) findViewById(R.id.trash_action);
		SelectFilesClickListener listener = new SelectFilesClickListener(this);
		bottomBar.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		actionButton.setOnClickListener(listener);

		AppConfig.topActivity.getApplicationContext();
		FileDataManager mgr = FileDataManager.getInstance();
		// The first listing is read for the root, synchronously, before the list view is wired.
		files = mgr.listFiles(currentPath, true);

		fileList4 = ((ListView) findViewById(R.id.ListView_file));
		// The adapter is built only once. It is put in select mode and locked before it is
		// attached.
		if (primaryAdapter == null)
		{
			primaryAdapter = new DirectoryListAdapter(this, files);
		}
		primaryAdapter.setSelectMode(true);
		((DirectoryListAdapter) primaryAdapter).lockSelection();

		fileList4.setVisibility(ListView.VISIBLE);
		fileList4.setAdapter(primaryAdapter);
		fileList4.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView arg0, View v, int index, long l)
	{
		BaseDirectoryAdapter adapter = currentAdapter();
		PhotoItem item = (PhotoItem) adapter.getItem(index);
		dataLogic = item;
		if (item.isDirectory)
		{
			// -1 marks the entry leading to the parent folder
			if (item.fileTypeCode == -1)
			{
				// The parent row at the root does nothing. Elsewhere the path is trimmed one
				// level, as the back key does.
				if (item.path.equals("/"))
				{
					return;
				}
				currentPath = currentPath.substring(0,
						currentPath.length() - 1);

				currentPath = currentPath.substring(0,
						currentPath.lastIndexOf("/") + 1);

			} else
			{
				// Entering a folder appends "/" to its path, so "/a" becomes "/a/".
				currentPath = item.path + "/";

			}
			setRefreshing(true);
		} else
		{
			// Files are toggled or opened by type through the current adapter, and the button
			// label is then refreshed.
			currentAdapter().openByType(index);
			updateButtonLabel();

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loads only when the onCreate listing came back null or empty.
		if (files == null || files.size() == 0)
		{
			setRefreshing(true);
		}
	}
}
