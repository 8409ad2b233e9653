/*
 * Shows the images of one album in a three-column grid and lets the user pick images and send them
 * to the upload queue. onCreate sizes the grid from the screen and binds the shared items list to
 * an ImageGridAdapter. Depending on AppConfig.networkType, it sets up either the multi-select
 * upload bar with a destination picker or a single send button. onResume starts ImageLoadTask
 * while items is empty. Selection is held in each SyncState's ready flag; selectedCount and its
 * label are kept in step by the select-all toggle and by updateSelectionCount. startUpload
 * collects the names of the ready items and either queues them with FileManager or, when off Wi-Fi
 * with the Wi-Fi-only setting on, asks through a dialog whose listeners reach addToUploadQueue via
 * queueUpload. A scroll that settles six or more positions from the last load point starts a
 * ThumbnailLoadTask.
 */
package com.huawei.dbank.v7.ui.upload;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.album.ScanManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.colorlink.ColorLinkEditActivity;
import com.huawei.dbank.v7.ui.directorylist.SelectTargetNetdiskPathActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.v7.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadImageListActivity extends DBankActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Reused across upload attempts; startUpload clears and refills it with the names of ready
     * items, and addToUploadQueue hands it to FileManager.
     */
    private ArrayList selectedPaths;//多选的文件路径
    /**
     * Set from outside through setSelectedItem. The single-selection path opens
     * ColorLinkEditActivity with its name, or shows a message while it is still null.
     */
    private SyncState selectedItem;//单选的文件路径
    private TextView destPathText;//目标路径,显示在上传按钮旁边
    ScanManager scanner;
    Context context;
    List items = new ArrayList();
    GridView imageGrid;
    String albumPath;
    private TextView selectAllButton,backButton,sendButton;
    private String destPath;
    boolean waitingForWifi;
    private RelativeLayout bottomBar,cancelLayout;
    private RelativeLayout destLayout; 
    private TextView uploadButton;
    private final BroadcastReceiver scanReceiver;
    public AlbumLogic albumManager;
    LruCache cache;
    ImageLoadTask task;
    private TextView selectedCountText;//已经选择了几个图片文件.
    /**
     * Number of items whose ready flag is set. It is recomputed by updateSelectionCount and set
     * wholesale by the select-all toggle, and startUpload refuses to run while it is zero.
     */
    private int selectedCount = 0;
    private int firstVisibleItem;
    /**
     * Replaced by the grid's visible item count on each onScroll call.
     */
    int visibleCount = 15;
    /**
     * First visible position when ThumbnailLoadTask last started; compared with firstVisibleItem
     * once scrolling stops.
     */
    int loadPosition = 0;

    public UploadImageListActivity()
    {
        scanner = ScanManager.getInstance();
        scanReceiver = new ImageScanReceiver(this);
    }
    
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_list_view);
        context = this;
        albumManager = AlbumLogic.getInstance();
        albumPath = getIntent().getStringExtra("album_path");
        destPath = getIntent().getStringExtra("dest_path");
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        // Same sizing as the album screen: an eighth of the maximum heap in kilobytes, for example
        // 8192 for a 64 MB heap.
        int cacheSize = maxMemory / 8;
        cache = new ImageThumbnailCache(this, cacheSize);
        imageGrid = (GridView)findViewById(R.id.grid);
        //图片之间的间距
        int columnWidth;
        int numColumnWidth = 3;
         DisplayMetrics dm = new DisplayMetrics();  
         getWindowManager().getDefaultDisplay().getMetrics(dm);  
         // Two 2 dp gaps sit between three columns. At density 2.0 this is 2 * 4 = 8 px, so a 1080
         // px wide screen gives columns of (1080 - 8) / 3 = 357 px.
         int gap = 2*(int)(2 * dm.density);     
         columnWidth = (dm.widthPixels - gap)/numColumnWidth;
         imageGrid.setColumnWidth(columnWidth);
         imageGrid.setNumColumns(numColumnWidth);
         int gridViewPadding = (int)(2 * dm.density);//分割线,一般2dp
         imageGrid.setVerticalSpacing(gridViewPadding);
         imageGrid.setHorizontalSpacing(gridViewPadding);
         
        ImageGridAdapter adapter = new ImageGridAdapter(this, cache);
        adapter.setImages(items);
        adapter.setColumnWidth(columnWidth);
        imageGrid.setAdapter(adapter);
        imageGrid.setOnScrollListener(this);
        TextView name = (TextView)findViewById(R.id.album_name);
        name.setText(albumPath);
        backButton = (TextView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        bottomBar = (RelativeLayout)findViewById(R.id.upload_bottom_bar);
        sendButton = (TextView) findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        selectedCountText = (TextView)findViewById(R.id.selected_count);
        // When AppConfig.networkType is 0 the screen works in multi-select mode with a count,
        // destination label, select-all and upload button. Otherwise those are hidden and the send
        // button is shown instead.
        if(AppConfig.networkType == 0)
        {
            selectedCountText.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            selectedCountText.setText("已经选择了"+selectedCount+"个相片文件");
            destPathText = (TextView)findViewById(R.id.path_name);
            // destPath keeps its server form for uploading, and only the label swaps a known root
            // for a readable name: "/Netdisk/photos" shows as "/网盘文件/photos". Paths under no known
            // root are shown unchanged.
            if(destPath.startsWith("/Netdisk/"))
            {
            	destPathText.setText(destPath.replaceFirst("/Netdisk/","/网盘文件/"));
            }
            else if(destPath.startsWith("/Syncbox/")){
            	destPathText.setText(destPath.replaceFirst("/Syncbox/","/同步文件/"));
            }
             else if(destPath.startsWith("/app/")){
            	destPathText.setText(destPath.replaceFirst("/app/","/应用文件/"));
            }
            else
            {
            	destPathText.setText(destPath);            	
            }
            selectAllButton.setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.select_all_layout)).setVisibility(View.VISIBLE);
            destLayout = (RelativeLayout)findViewById(R.id.dest_layout);
            destLayout.setOnClickListener(this);
            ((TextView)findViewById(R.id.path_name)).setSelected(true);
            uploadButton = (TextView)findViewById(R.id.upload_button);
            uploadButton.setOnClickListener(this);
        }
        else
        {

            selectAllButton.setVisibility(View.GONE);
            selectedCountText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.select_all_layout)).setVisibility(View.GONE);
        }
        cancelLayout = (RelativeLayout)findViewById(R.id.cancel_layout);
        cancelLayout.setOnClickListener(this);
        // Registered here and unregistered in onDestroy with the same receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.dbank.albumScanFinish");
        registerReceiver(scanReceiver, filter);
    }

    protected final void onDestroy()
    {
        super.onDestroy();
        // The shared list is emptied and cached thumbnails are evicted before the receiver is
        // released.
        items.clear();
        cache.evictAll();
        unregisterReceiver(scanReceiver);
    }

    protected final void onResume()
    {
        super.onResume();
        String state = Environment.getExternalStorageState();
        if(state.equals("mounted"))
        {
            // Loads only while the list is empty, so returning from another screen keeps the
            // existing items and their selection.
            if(items.size() == 0)
            {
                if(task != null)
                    task.cancel(true);
                task = new ImageLoadTask(this);
                task.execute(new Boolean[] {
                    Boolean.valueOf(false)
                });
            }
        } else
        {
            // Without mounted external storage a short toast is shown and the user is sent to the
            // net disk list.
            Toast.makeText(context, "SD\u5361\u4e0d\u53EF\u7528\uFF0C\u8BF7\u63D2\u5165SD\u5361\uFF01", 0).show();
            finish();
            startActivity(new Intent(context, MyNetDiskListActivity.class));
        }
    }

    /**
     * Starts through the application context held in AppConfig rather than through this activity.
     */
    private static void launchActivity(Class cls)
    {
        Intent intent = new Intent();
        intent.setClass(AppConfig.appContext, cls);
        AppConfig.appContext.startActivity(intent);
    }
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        // Depending on networkType, this id leads either to the net disk list or to
        // ColorLinkEditActivity, and closes this screen in both cases.
        case 2131165493:
            if(AppConfig.networkType == 0)
            {
                launchActivity(MyNetDiskListActivity.class);
                finish();
            } else
            {
                launchActivity(ColorLinkEditActivity.class);
                finish();
            }
            break;
        case 2131165494:  // 取消
        	finish();
        	break;
        case 2131165732:
            startUpload();
            break;

        case 2131165741:
            TextView textview = (TextView)view;
            // The toggle direction is read from the button's current label. The select-all label
            // marks every item ready and sets the count to the list size; the other label clears
            // every flag and sets the count to zero.
            if(((String)textview.getText()).equals(getResources().getString(R.string.select_all)))
            {
                textview.setText(R.string.deselect_all);
                Iterator iter = items.iterator();
                do
                {
                    if(!iter.hasNext())
                        break;
                    SyncState unit = (SyncState)iter.next();
                    unit.setReady(true);
                } while(true);
                selectedCount = items.size();
            } else
            {
                textview.setText(R.string.select_all);
                for(Iterator iter = items.iterator(); iter.hasNext();)
                {
                    SyncState unit = (SyncState)iter.next();
                    unit.setReady(false);
                }

                selectedCount = 0;
            }
            selectedCountText.setText((new StringBuilder()).append("\u5DF2\u7ECF\u9009\u62E9\u4E86").append(selectedCount).append("\u4E2A\u76F8\u7247\u6587\u4EF6").toString());
            ImageGridAdapter _adapter = (ImageGridAdapter)imageGrid.getAdapter();
            // Refreshes the adapter so the grid redraws the changed ready flags.
            _adapter.notifyDataSetChanged();
            break;

        case 2131165743:
            // Single-selection path: it needs an item chosen through setSelectedItem and passes
            // that item's name as local_path.
            if(selectedItem != null)
            {
                Intent intent = new Intent(this, ColorLinkEditActivity.class);
                intent.putExtra("local_path", selectedItem.getName());
                startActivity(intent);
                finish();
            } else
            {
                MessageDialogs.show(this, 2131297039, 0);
            }
            break;

        case 2131165729:
    		Bundle bundle = new Bundle();
    		bundle.putInt(AppConfig.operationTypeKey, 3);
        	// A null or empty destPath makes the picker open at "/Netdisk/".
        	if(null != destPath && !destPath.equals(""))
        	{
       		  bundle.putString("dest_rootfs", destPath);
        	}
        	else
        	{
           		  bundle.putString("dest_rootfs", "/Netdisk/");
        	}
           
        	launchActivity(SelectTargetNetdiskPathActivity.class, bundle, true, 1, false);
            break;
        }
    }

    private void startUpload()
    {
        // Nothing is queued unless at least one item is ready; the network check comes after this.
        if(selectedCount <= 0)
        {
            MessageDialogs.showText(this, "\u8BF7\u5148\u9009\u62E9\u9700\u8981\u4E0A\u4F20\u7684\u56FE\u7247\uFF01", 0);
            return;
        }
        if(DBankApplication.getInstance().isNetworkConnected())
        {
            // selectedPaths is rebuilt from the ready flags here rather than tracked during
            // selection, so it matches the grid at the moment of upload.
            if(selectedPaths == null)
                selectedPaths = new ArrayList();
            else
                selectedPaths.clear();
            for(Iterator iter = items.iterator(); iter.hasNext();)
            {

                SyncState unit = (SyncState)iter.next();
                if(unit.isReady())
                    selectedPaths.add(unit.getName());
            }

            boolean isWifi = ConnectionTask.isWifi(DBankApplication.getInstance());
            boolean isWifiEnable = SettingActivity.isWifiEnabled();
            // Off Wi-Fi with the Wi-Fi-only setting on, the dialog decides what happens. Otherwise
            // the paths are queued at once with the current setting.
            if(!isWifi && isWifiEnable)
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(2131296914);
                builder.setMessage(2131296915);
                builder.setPositiveButton(2131296916, new ImageListCancelListener(this));
                builder.setNegativeButton(2131296917, new ImageListWifiListener(this));
                builder.show();
            } else
            {
                addToUploadQueue(isWifiEnable);
            }
        } else
        {
            MessageDialogs.showText(this, "\u7F51\u7EDC\u672A\u8FDE\u63A5\uFF0C\u65E0\u6CD5\u4E0A\u4F20", 0);
        }
    }
 
    private void addToUploadQueue(boolean isWifiEnable)
    {
        // Uses selectedPaths and destPath as they stand now, so a destination picked through
        // onActivityResult must already be stored in destPath.
        FileManager.getInstance().startUpload(selectedPaths, destPath, isWifiEnable);
        MessageDialogs.showText(this, "\u6587\u4EF6\u5DF2\u6DFB\u52A0\u5230\u4F20\u8F93\u5217\u8868", 1);
        AppConfig.downloadCount = 2;
        finish();
    }

    // Lets the dialog listeners reach addToUploadQueue.
    static void queueUpload(UploadImageListActivity activity, boolean isWifiEnable)
    {
        activity.addToUploadQueue(isWifiEnable);
    }

    static void startScan(UploadImageListActivity activity)
    {
        // Same rule as the album screen: start only when no scan runs, cancelling pending scanner
        // tasks first.
        if(!activity.scanner.isScanning())
        {
            activity.scanner.cancelTasks();
            activity.scanner.startScan(activity.context, null);
        }
    }

    public final void setSelectedItem(SyncState syncUnit)
    {
        selectedItem = syncUnit;
    }

    public final SyncState getSelectedItem()
    {
        return selectedItem;
    }

    public final void updateSelectionCount()
    {
        // Recounts from scratch, so the count stays correct whatever changed the flags. With an
        // empty list the count 0 equals the size, so the button shows the deselect label.
        selectedCount = 0;
        for(Iterator iter = items.iterator(); iter.hasNext();)
        {
            SyncState unit = (SyncState)iter.next();
            if(unit.isReady())
                selectedCount++;
        }

        if(selectedCount == items.size())
        {
            selectAllButton.setText(R.string.deselect_all);
        } else
        {
            selectAllButton.setText(R.string.select_all);
        }
        
        selectedCountText.setText("已经选择了"+selectedCount+"个相片文件");
    }

    protected final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result (-1) with request code 1 updates destPath. The new path comes from the
        // "target path" extra, and the label uses the same root renaming as onCreate.
        if(resultCode == -1 && requestCode == 1)
        {
            destPath = data.getExtras().getString("target path");
            if(destPath.startsWith("/Netdisk/"))
            {
            	destPathText.setText(destPath.replaceFirst("/Netdisk/","/网盘文件/"));
            }
            else if(destPath.startsWith("/Syncbox/")){
            	destPathText.setText(destPath.replaceFirst("/Syncbox/","/同步文件/"));
            }
            else if(destPath.startsWith("/app/")){
            	destPathText.setText(destPath.replaceFirst("/app/","/应用文件/"));
            }
            else
            {
            	destPathText.setText(destPath);            	
            }
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only records the position; loading waits until the scroll stops.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			Log.v("uploaddebug", "滑动停止");
			Log.v("uploaddebug", "firstVisibleItem:" + firstVisibleItem + "======loadPosition:" + loadPosition);
			// A load starts only when scrolling has stopped at least six positions from
			// loadPosition in either direction. From loadPosition 0, stopping at 9 loads and moves
			// loadPosition to 9; stopping at 5 afterwards (difference -4) does nothing.
			if (firstVisibleItem - loadPosition >= 6 || firstVisibleItem - loadPosition <= -6) {
				loadPosition = firstVisibleItem;
				new ThumbnailLoadTask(this).execute();
			}
		}
	}
}
