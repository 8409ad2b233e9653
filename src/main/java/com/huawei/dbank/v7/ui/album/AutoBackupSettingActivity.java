/*
 * Screen for choosing which albums take part in automatic backup. A grid shows the albums list
 * through BackupSettingAlbumAdapter; a tap flips one entry's flag, and the select-all text flips
 * every flag. onResume fills the list with AlbumLoadTask while it is empty, and otherwise asks
 * ScanManager to scan, with ScanFinishedHandler receiving the result. Confirm does nothing but
 * show a toast until loaded is true. It then detaches the click listeners, runs the dot timer
 * every 200 ms and starts AutoBackupSaveTask. onDestroy cancels the timer and clears the lists.
 */
package com.huawei.dbank.v7.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.album.ScanManager;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoBackupSettingActivity extends DBankActivity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

    public AutoBackupSettingActivity()
    {
        albums = new ArrayList();
        albumMap = new HashMap();
        handler = new ScanFinishedHandler(this);
        timer = new Timer();
        timerTask = new DotTimerTask(this);
        updateHandler2 = new DotUpdateHandler(this);
    }

    /**
     * Chooses the first label when every flag is set and the second otherwise, stopping at the
     * first cleared flag. An empty list counts as all selected.
     */
    final void updateSelectAllText()
    {
        boolean allSelected = true;
        Iterator iterator = albums.iterator();
        while(iterator.hasNext())
        {
            if(!((TaskInfo)iterator.next()).isFlag())
            {
                allSelected = false;
                break;
            }
        }
        if(allSelected)
            selectAllText.setText(2131296892);
        else
            selectAllText.setText(2131296891);
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case 2131165209: 
            finish();
            break;

        // Select-all text: if its label equals the string updateSelectAllText shows for a partly
        // cleared list, every flag is set and the label switches. Otherwise every flag is cleared
        // and the label switches back.
        case 2131165211: 
            TextView textview = (TextView)view;
            if(((String)textview.getText()).equals(getResources().getString(2131296891)))
            {
                textview.setText(2131296892);
                Iterator iterator = ((List)(albums)).iterator();
                while(iterator.hasNext())
                {
                    TaskInfo taskinfo1 = (TaskInfo)iterator.next();
                    taskinfo1.setFlag(true);
                }
            } else
            {
                textview.setText(2131296891);
                Iterator iterator1 = ((List)(albums)).iterator();
                while(iterator1.hasNext())
                {
                    TaskInfo taskinfo = (TaskInfo)iterator1.next();
                    taskinfo.setFlag(false);
                }
            }
            ((BackupSettingAlbumAdapter)albumGrid.getAdapter()).notifyDataSetChanged();
            break;

        // Confirm: once loaded, the grid, close, select-all and confirm listeners are removed so
        // the selection cannot change while saving. The label changes, timerTask runs now and then
        // every 200 ms, and AutoBackupSaveTask starts.
        case 2131165212: 
            if(loaded)
            {
                albumGrid.setOnItemClickListener(null);
                closeButton.setOnClickListener(null);
                selectAllText.setOnClickListener(null);
                confirmButton.setOnClickListener(null);
                confirmButton.setText(2131296895);
                timer.schedule(timerTask, 0L, 200L);
                AutoBackupSaveTask autobackupsavetask = new AutoBackupSaveTask(this);
                Void avoid[] = new Void[0];
                autobackupsavetask.execute(avoid);
            } else
            {
                Toast.makeText(context, "\u6B63\u5728\u52A0\u8F7D\u6570\u636E...", 0).show();
            }
            break;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903043);
        context = this;
        albumLogic = AlbumLogic.getInstance();
        // userId receives the same user id that the list screen stores in
        // AppConfig.albumUserId.
        userId = albumLogic.getUserIdByName(AppConfig.userAgent);
        albumManager = ScanManager.getInstance();
        albumGrid = (GridView)findViewById(2131165203);
        BackupSettingAlbumAdapter albumadapter2 = new BackupSettingAlbumAdapter(this, albumMap);
        albumadapter2.setAlbums(albums);
        albumGrid.setAdapter(albumadapter2);
        albumGrid.setOnItemClickListener(this);
        closeButton = (TextView)findViewById(2131165209);
        selectAllText = (TextView)findViewById(2131165211);
        confirmButton = (TextView)findViewById(2131165212);
        // The adapter is handed albumMap and the albums list, so changes to them appear in the
        // grid after notifyDataSetChanged.
        selectAllText.setSelected(true);
        closeButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer ends timerTask. The lists given to the adapter are emptied with it.
        timer.cancel();
        albums.clear();
        albumMap.clear();
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Toggles the tapped entry's flag, then recomputes the select-all label and redraws the
        // grid.
        TaskInfo taskinfo = (TaskInfo)albums.get(i);
        if(taskinfo.isFlag())
            taskinfo.setFlag(false);
        else
            taskinfo.setFlag(true);
        updateSelectAllText();
        ((BackupSettingAlbumAdapter)albumGrid.getAdapter()).notifyDataSetChanged();
    }

    protected void onResume()
    {
        super.onResume();
        // Without mounted external storage, the screen closes and opens MyNetDiskListActivity
        // instead.
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            // An empty list means nothing is loaded yet, so AlbumLoadTask runs; a returning visit
            // with albums already present starts a scan instead.
            if(albums.size() == 0)
            {
                AlbumLoadTask albumloadtask = new AlbumLoadTask(this);
                Void avoid[] = new Void[0];
                albumloadtask.execute(avoid);
            } else
            {
                startScan();
            }
        } else
        {
            Toast.makeText(context, "SD\u5361\u4E0D\u53EF\u7528\uff0c\u8BF7\u63D2\u5165SD\u5361\uFF01", 0).show();
            finish();
            startActivity(new Intent(context, MyNetDiskListActivity.class));
        }
    }

    /**
     * A scan starts only when ScanManager reports none running, and its queued tasks are cancelled
     * first. Results come back through the handler created in the constructor.
     */
    public final void startScan()
    {
        if(!albumManager.isScanning())
        {
            albumManager.cancelTasks();
            albumManager.startScan(context, handler);
        }
    }

    TextView confirmButton;
    int userId;
    GridView albumGrid;
    ScanManager albumManager;
    public AlbumLogic albumLogic;
    /**
     * Public flag that confirm checks before saving; this class only reads it.
     */
    public boolean loaded;
    List<TaskInfo> albums;
    Map albumMap;
    private Context context;
    private Handler handler;
    private TextView closeButton;
    private TextView selectAllText;
    /**
     * Created once per activity and cancelled in onDestroy.
     */
    Timer timer;
    TimerTask timerTask;
    final Handler updateHandler2;
}
