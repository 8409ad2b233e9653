/*
 * Shows the images of one album from AppConfig.uploadQueue in a three-column grid, with a bar that
 * changes the album's backup setting. onCreate builds the grid, the adapter and the thumbnail
 * cache and registers a receiver for album and image backup broadcasts. onResume starts an
 * AlbumDetailLoadTask, and onDestroy cancels it and undoes the setup. The album's total value
 * drives the bar: onClick moves it between values, saves the album through AlbumLogic, tells
 * AlbumBackupManager and redraws with updateBackupStatus. Stopping a scroll far enough away starts
 * a DetailThumbnailLoadTask.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoBackupAlbumDetailsActivity extends DBankActivity
  implements View.OnClickListener, AbsListView.OnScrollListener,
  AdapterView.OnItemClickListener {
	private ImageView backButton;
	public AlbumLogic albumLogic;
	private TextView titleView;
	private boolean backupEnabled;
	/**
	 * Set in onCreate. Its total value picks the bar's look, the adapter's filter mode and what a
	 * bar click does.
	 */
	TaskInfo album;
	/**
	 * Holds the newest load task. Each place that starts one cancels the one held here first.
	 */
	AlbumDetailLoadTask backupTask;
	GridView gridView;
	RelativeLayout backupBar;
	LruCache thumbnailCache;
	/**
	 * Starts at 15 and is overwritten by every onScroll call.
	 */
	int visibleItemCount;
	private int firstVisibleItem;
	/**
	 * First visible position when thumbnails were last loaded. onScrollStateChanged measures
	 * scroll distance from it.
	 */
	int loadPosition;
	/**
	 * Handed to the adapter in onCreate, updated in place by refreshBackupProgress and cleared in
	 * onDestroy.
	 */
	List items;
	private Context context;

	public AutoBackupAlbumDetailsActivity() {
		this.items = new ArrayList();

		this.visibleItemCount = 15;
		this.loadPosition = 0;
	}

	// Copies the progress of the images being backed up into the shown items.
	static void refreshBackupProgress(AutoBackupAlbumDetailsActivity activity) {
		for (SyncState backingUp : (List<SyncState>) AlbumBackupManager.getInstance()
				.getUnfinishedFiles()) {
			Log.v("albumdebug", "正在备份的照片：" + backingUp.getName());
			// Matching uses contains and indexOf, so a file being backed up is found through
			// SyncState's equals.
			if (activity.items.contains(backingUp)) {
				int index = activity.items.indexOf(backingUp);
				SyncState item = (SyncState) activity.items.get(index);
				item.setState(2);
				item.setStep(backingUp.getStep());
				// Only items at visible positions get their text set directly. The others only get
				// state and progress stored.
				if (index >= activity.gridView.getFirstVisiblePosition()
						&& index <= activity.gridView.getLastVisiblePosition()) {
					// The grid has children only for visible positions, so the child index is the
					// item index minus the first visible position. For example, item 20 with item
					// 18 first visible is child 2.
					View childAt = activity.gridView.getChildAt(index
							- activity.gridView.getFirstVisiblePosition());
					if (childAt != null) {
						TextView progressView = (TextView) childAt.findViewById(com.huawei.dbank.v7.R.id.subtitle);
						if (progressView != null) {
							progressView.setText(String.valueOf(backingUp.getStep()) + "%");
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view)
    {
      switch (view.getId())
      {
      default:
        return;
      case 2131165198:
        finish();
        return;
      case 2131165200:
      }
      // Only a click on the backup bar reaches here. Total 3 drops out of the switch to the code
      // below it, and totals other than 1, 2 and 3 do nothing.
      switch (this.album.getTotal())
      {
      default:
        return;
      case 1:
        // Total 1 becomes 2. The album is saved and paused by its count, and the grid reloads with
        // both flags true.
        this.album.setTotal(2);
        AlbumLogic.getInstance().updateAlbum(AppConfig.albumUserId, this.album);
        AlbumBackupManager.getInstance().pauseAlbum(this.album.getCount());
        updateBackupStatus();
        if (this.backupTask != null)
          this.backupTask.cancel(true);
        this.backupTask = new AlbumDetailLoadTask(this);
        this.backupTask.execute(new Boolean[] { Boolean.valueOf(true), Boolean
          .valueOf(true) });
        return;
      case 2:
        // Total 2 becomes 1. The album is saved and marked done by its count, and the grid reloads
        // with both flags false.
        this.album.setTotal(1);
        AlbumLogic.getInstance().updateAlbum(AppConfig.albumUserId, this.album);
        AlbumBackupManager.getInstance().markAlbumDone(this.album.getCount());
        updateBackupStatus();
        if (this.backupTask != null)
          this.backupTask.cancel(true);
        this.backupTask = new AlbumDetailLoadTask(this);
        this.backupTask.execute(new Boolean[] { Boolean.valueOf(false), Boolean
          .valueOf(false) });
        return;
      case 3:
      }
      // Total 3 also becomes 1, but the whole backup is cancelled rather than one album being
      // marked.
      this.album.setTotal(1);
      AlbumLogic.getInstance().updateAlbum(AppConfig.albumUserId, this.album);
      AlbumBackupManager.getInstance().cancelBackup();
      updateBackupStatus();
      if (this.backupTask != null)
        this.backupTask.cancel(true);
      this.backupTask = new AlbumDetailLoadTask(this);
      this.backupTask.execute(new Boolean[] { Boolean.valueOf(false), Boolean
        .valueOf(false) });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      setContentView(2130903041);
      this.context = this;
      this.backupEnabled = AppUtil.isAutoBackupOn(this.context);
      this.albumLogic = AlbumLogic.getInstance();
      // The intent's position is an index into AppConfig.uploadQueue and is 0 when the extra is
      // absent.
      int i = getIntent().getIntExtra("position", 0);
      this.album = ((TaskInfo)AppConfig.uploadQueue.get(i));
      // One eighth of the maximum heap in units of 1024 bytes. For example, a 64 MB heap gives
      // 65536 / 8 = 8192.
      int k = (int)(Runtime.getRuntime().maxMemory() / 1024L) / 8;
      DetailThumbnailCache localDetailThumbnailCache = new DetailThumbnailCache(this, k);
      this.thumbnailCache = localDetailThumbnailCache;
      this.titleView = ((TextView)findViewById(2131165199));
      this.titleView.setText(this.album.getPath());
      this.gridView = ((GridView)findViewById(2131165203));
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      // Three columns with a 2dp gap between them.
      int columnWidth = (localDisplayMetrics.widthPixels - (int)(localDisplayMetrics.density * 2.0F) * 2) / 3;
      // Example: 1080 pixels wide at density 3 gives 6-pixel gaps and columns of (1080 - 12) / 3 =
      // 356 pixels. That width is also the item height, so the cells are square.
      this.gridView.setColumnWidth(columnWidth);
      this.gridView.setNumColumns(3);
      this.gridView.setVerticalSpacing((int)(localDisplayMetrics.density * 2.0F));
      this.gridView.setHorizontalSpacing((int)(localDisplayMetrics.density * 2.0F));
      AlbumListAdapter localAlbumListAdapter = new AlbumListAdapter(this, this.thumbnailCache);
      localAlbumListAdapter.setItems(this.items);
      // Auto backup being on puts the adapter in edit mode, and the album's total sets its filter
      // mode.
      boolean bool = this.backupEnabled;
      localAlbumListAdapter.setEditMode(bool);
      localAlbumListAdapter.setItemHeight(columnWidth);
      i = this.album.getTotal();
      localAlbumListAdapter.setFilterMode(i);
      this.gridView.setAdapter(localAlbumListAdapter);
      this.gridView.setOnItemClickListener(this);
      this.gridView.setOnScrollListener(this);
      this.backButton = ((ImageView)findViewById(2131165198));
      this.backButton.setOnClickListener(this);
      this.backupBar = ((RelativeLayout)findViewById(2131165200));
      updateBackupStatus();
      this.backupBar.setOnClickListener(this);
      // Registers for album and image backup broadcasts. onDestroy unregisters the same receiver
      // field, so the two calls must stay paired.
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("com.huawei.dbank.albumScanFinish");
      localIntentFilter.addAction("com.huawei.dbank.albumSynFinish");
      localIntentFilter.addAction("com.huawei.dbank.albumBackupFinish");
      localIntentFilter.addAction("com.huawei.dbank.albumBackupStart");
      localIntentFilter.addAction("com.huawei.dbank.imageBackupStart");
      localIntentFilter.addAction("com.huawei.dbank.imageBackupFinish");
      localIntentFilter.addAction("com.huawei.dbank.imageBackupRunning");
      localIntentFilter.addAction("com.huawei.dbank.albumBackupAllFinish");
      BroadcastReceiver localBroadcastReceiver = this.receiver;
      registerReceiver(localBroadcastReceiver, localIntentFilter);
    }

	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running load before the items list and the cache it works with are emptied.
		if (this.backupTask != null) {
			this.backupTask.cancel(true);
		}
		this.items.clear();
		this.thumbnailCache.evictAll();
		BroadcastReceiver localBroadcastReceiver = this.receiver;
		unregisterReceiver(localBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}

	protected void onResume() {
		super.onResume();
		// When external storage is not mounted, the activity closes itself and opens the net disk
		// list instead of loading.
		String str = Environment.getExternalStorageState();
		if (!str.equals("mounted")) {
			Toast.makeText(this.context, "SD卡不可用，请插入SD卡！", 0).show();
			finish();
			startActivity(new Intent(this.context, MyNetDiskListActivity.class));
			return;
		}
		// Every resume restarts loading with both flags true, so returning to the screen refreshes
		// the grid.
		if (this.backupTask != null) {
			this.backupTask.cancel(true);
		}
		this.backupTask = new AlbumDetailLoadTask(this);
		this.backupTask.execute(new Boolean[] { Boolean.valueOf(true), Boolean
				.valueOf(true) });
	}

	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		this.firstVisibleItem = paramInt1;
		this.visibleItemCount = paramInt2;
	}

	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		// State 0 is the idle scroll state, so thumbnails load only once scrolling stops.
		if (paramInt == 0) {
			Log.v("albumdebug", "滑动停止");
			Log.v("albumdebug", "firstVisibleItem:" + this.firstVisibleItem
					+ "======loadPosition:" + this.loadPosition);

			// Reload thumbnails only after scrolling at least six items away.
			if ((this.firstVisibleItem - this.loadPosition < 6)
					&& (this.firstVisibleItem - this.loadPosition > -6))
				return;
			// Example: with loadPosition 0, stopping at item 5 loads nothing, while stopping at
			// item 6 loads and moves loadPosition to 6.
			this.loadPosition = this.firstVisibleItem;
			new DetailThumbnailLoadTask(this)
					.execute(new Void[0]);
		}
	}

	final void updateBackupStatus() {
		// With auto backup off the bar is always gone, whatever the album's total is.
		if (!this.backupEnabled) {
			this.backupBar.setVisibility(8);
			return;
		}
		// Total 0 hides the bar, total 1 shows one icon and text pair, and any other total shows
		// the other pair. Each view found by id is null-checked before use.
		switch (this.album.getTotal()) {
		default:
			this.backupBar.setVisibility(0);
			ImageView localImageView1 = (ImageView) this.backupBar
					.findViewById(2131165201);
			if (localImageView1 != null) {
				localImageView1.setImageResource(2130837801);
			}
			TextView localTextView1 = (TextView) this.backupBar
					.findViewById(2131165202);
			if (localTextView1 != null) {
				localTextView1.setText(2131296883);
			}
			break;
			
		case 0:
			this.backupBar.setVisibility(8);
			return;
		case 1:
			this.backupBar.setVisibility(0);
			ImageView localImageView2 = (ImageView) this.backupBar
					.findViewById(2131165201);
			if (localImageView2 != null) {
				localImageView2.setImageResource(2130837590);
			}
			int i = 2131296884;
			TextView localTextView2 = (TextView) this.backupBar
					.findViewById(2131165202);
			if (localTextView2 != null) {
				localTextView2.setText(i);
			}
			
		}
	}
	
	/**
	 * Built when the field is set, so it exists before onCreate registers it.
	 */
	private final BroadcastReceiver receiver = new AutoBackupDetailReceiver(
			this);

}
