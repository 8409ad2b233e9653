/*
 * Lists photo albums as a grid so the user can pick one whose images to upload. onCreate builds a
 * thumbnail LRU cache, binds the shared albums list to an AlbumAdapter and registers scanReceiver
 * for the scan-finished broadcast. onResume then does one of two things: if the album content
 * provider has rows, it starts AlbumThumbnailLoadTask; otherwise it shows the scanning message and
 * starts a media scan, whose finish broadcast goes to AlbumScanReceiver. Tapping an album opens
 * UploadImageListActivity and passes on the album title and the upload destination from this
 * screen's intent.
 */
package com.huawei.dbank.v7.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.album.ScanManager;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.service.data.album.Albums;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import java.util.ArrayList;
import java.util.List;

public class UploadAlbumListActivity extends DBankActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private ScanManager scanner;
	/**
	 * Created in the constructor and registered in onCreate, so onDestroy can unregister the same
	 * instance.
	 */
	private final BroadcastReceiver scanReceiver;
	LruCache cache;
	GridView grid;
	/**
	 * Shared with the adapter by reference; onItemClick indexes it by grid position, so it must
	 * keep the adapter's order.
	 */
	List albums = new ArrayList();
	private TextView backButton; // 返回取消图片
	TextView statusText;
	AlbumLogic albumManager;
	AlbumThumbnailLoadTask task;
	private String destPath;

    public UploadAlbumListActivity()
    {
        scanner = ScanManager.getInstance();
        scanReceiver = new AlbumScanReceiver(this);
    }
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_backup_gallery_list);
		context = this;
		albumManager = AlbumLogic.getInstance();
		destPath = getIntent().getStringExtra("dest_path");
		// 缓存 手机内存/8
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);// 获取分配的最大内存
		// One eighth of the maximum heap in kilobytes; a 64 MB heap gives 65536 KB and a cache
		// size of 8192.
		int cacheSize = maxMemory / 8;
		cache = new AlbumThumbnailCache(this, cacheSize);
		
		grid = (GridView) findViewById(R.id.grid);
		backButton = (TextView) findViewById(R.id.button_back_image);
		statusText = (TextView) findViewById(R.id.scanning_message);
		statusText.setSelected(true);
		AlbumAdapter adapter = new AlbumAdapter(this, cache);
		adapter.setItems(albums);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.dbank.albumScanFinish");
		registerReceiver(scanReceiver, filter);
	}
	protected void onDestroy() {
		super.onDestroy();
		cache.evictAll();
		unregisterReceiver(scanReceiver);
	}
	protected void onResume() {
		super.onResume();
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Rows already in the album provider let thumbnails load at once; a null or empty
			// result falls to the scan branch instead.
			Cursor cursor = getContentResolver().query(Albums.contentUri,null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// An earlier load from a previous resume is cancelled so it does not keep running
				// beside the new one.
				if (task != null) {
					task.cancel(true);
				}
				task = new AlbumThumbnailLoadTask(this);
				task.execute(new Boolean[] { true });
			} else {
				statusText.setText(R.string.backup_scanning);
				MessageDialogs.show(context, R.string.backup_scanning, 0);
				startScan();
			}
			if (cursor != null)
				cursor.close();

		} else {
			Toast.makeText(context, "SD卡不可用，请插入SD卡！", Toast.LENGTH_SHORT).show();
			// With no mounted external storage the screen closes and the net disk list opens in
			// its place.
			finish();
			startActivity(new Intent(context, MyNetDiskListActivity.class));
		}
	}
    final void startScan()
    {
        // A scan starts only while none is running, and pending scanner tasks are cancelled just
        // before it starts.
        if(!scanner.isScanning())
        {
            scanner.cancelTasks();
            scanner.startScan(context, null);
        }
    }
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back_image:
			finish();
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, UploadImageListActivity.class);
		intent.putExtra("album_path", ((TaskInfo) albums.get(position)).getTitle());
		intent.putExtra("dest_path", destPath);
		startActivity(intent);
	}
}
