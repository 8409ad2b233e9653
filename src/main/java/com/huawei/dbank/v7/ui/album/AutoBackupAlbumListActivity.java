/*
 * Screen that shows the upload queue as a grid of albums and switches automatic album backup on or
 * off. onCreate sizes the thumbnail cache, reads the per-account switch from SharedPreferences,
 * handles a pending newbie task, wires the AlbumAdapter and registers a receiver for backup, sync
 * and scan broadcasts. onResume checks the session, external storage and album user id, then runs
 * AlbumListLoadTask when the Albums provider has rows, or AlbumScanTask when both the provider and
 * the queue are empty. The scanned flag, set there or through setScanned, gates album details, the
 * settings screen and reloads after a toggle. The switch handler keeps the preference, adapter
 * edit mode, backup service and AlbumBackupManager in step.
 */
package com.huawei.dbank.v7.ui.album;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.app.AppDao;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.logic.session.LoginChecker;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.data.album.Albums;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.service.service.album.BackupReceiver;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.CustomDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.util.AppUtil;

public class AutoBackupAlbumListActivity extends DBankActivity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

    public AutoBackupAlbumListActivity()
    {
        newbieTaskPending = false;
        scanned = false;
        // The receiver exists for the whole activity but is registered only in onCreate and
        // unregistered in onDestroy.
        backupReceiver = new AutoBackupListReceiver(this);
    }

    // Marks the album currently being backed up and shows its percentage on its visible grid cell.
    static void updateCurrentProgress(AutoBackupAlbumListActivity activity)
    {
        // The current album is found in the queue by equals, so progress shows only if the queue
        // holds an entry equal to the manager's. The queue entry, not the manager's object,
        // receives state 3 and the start value, so the adapter draws progress when the cell is
        // rebound.
        TaskInfo current = AlbumBackupManager.getInstance().getCurrentAlbum();
        if(AppConfig.uploadQueue.contains(current))
        {
            int index = AppConfig.uploadQueue.indexOf(current);
            TaskInfo taskinfo = (TaskInfo)AppConfig.uploadQueue.get(index);
            taskinfo.setTotal(3);
            taskinfo.setStart(current.getStart());
            // Only a visible cell is updated directly. Grid children are counted from the first
            // visible position: entry 7 with first visible 4 is child 3. Off-screen cells show the
            // new percent when they are next bound.
            if(index >= activity.albumGrid.getFirstVisiblePosition() && index <= activity.albumGrid.getLastVisiblePosition())
            {
                // getChildAt can still return null while the grid lays out, so both the child and
                // its percent view are checked before use.
                View child = activity.albumGrid.getChildAt(index - activity.albumGrid.getFirstVisiblePosition());
                if(child != null)
                {
                    TextView percentView = (TextView)child.findViewById(2131165217);
                    if(percentView != null)
                        percentView.setText(new StringBuilder(String.valueOf(taskinfo.getStart())).append("%").toString());
                }
            }
        }
    }

    /**
     * Setting scanned unlocks item clicks and the settings button, and lets a switch toggle reload
     * the list.
     */
    static void setScanned(AutoBackupAlbumListActivity activity)
    {
        activity.scanned = true;
    }

    private void goToLauncher()
    {
        Intent intent = new Intent(context, LauncherActivity.class);
        startActivity(intent);
    }

    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // -1 is Activity.RESULT_OK. The screen closes when the login check returns OK but its
        // intent does not carry a true login extra.
        if(i == LoginChecker.REQUEST_CODE && j == -1 && !intent.getBooleanExtra("login", false))
            finish();
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Back button, as found in onCreate: closes this screen and opens LauncherActivity.
        case 2131165226: 
            finish();
            goToLauncher();
            break;

        // Switch image, as found in onCreate: toggles backup off or on depending on backupEnabled.
        case 2131165229: 
            // Turning off sends the stop broadcast, leaves edit mode and saves false under the
            // account's preference. commit writes at once, so the next onCreate reads the new
            // value. It then swaps the image, redraws the grid, and stops AutoBackupAlbumService
            // and the manager.
            if(backupEnabled)
            {
                BackupReceiver.sendStopBackup(this);
                backupEnabled = false;
                ((AlbumAdapter)albumGrid.getAdapter()).setEditMode(backupEnabled);
                android.content.SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("auto_backup_switch_sp", false);
                editor.commit();
                switchImage.setImageResource(2130837721);
                ((AlbumAdapter)albumGrid.getAdapter()).notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setClass(context, AutoBackupAlbumService.class);
                context.stopService(intent);
                AlbumBackupManager.getInstance().stopBackup();
                // The list reloads only after a scan. An older load task is cancelled before the
                // replacement starts, so two tasks are not left running on purpose.
                if(scanned)
                {
                    if(backupTask != null)
                        backupTask.cancel(true);
                    backupTask = new AlbumListLoadTask(this);
                    AlbumListLoadTask albumlistloadtask = backupTask;
                    Boolean aboolean[] = new Boolean[2];
                    aboolean[0] = Boolean.FALSE;
                    aboolean[1] = Boolean.FALSE;
                    albumlistloadtask.execute(aboolean);
                }
            } else
            {
                // Turning backup on while the newbie task is pending completes it: rowSpan goes
                // from 1 to 2 and is stored, so later visits no longer see it as pending.
                if(newbieTaskPending)
                {
                    MessageDialogs.showMessage(context, "\u60A8\u7684\u76F8\u518C\u81EA\u52A8\u5907\u4EFD\u5F00\u5173\u5DF2\u7ECF\u6253\u5F00\uFF0C\u4EFB\u52A1\u5B8C\u6210\uFF0C\u8BF7\u8FD4\u56DE\u65B0\u624B\u4EFB\u52A1\u9875\u9762\u9886\u53D63G\u5BB9\u91CF\uFF01", 1);
                    newbieTask.setRowSpan(2);
                    AppDao.getInstance().updateApp(newbieTask);
                    newbieTaskPending = false;
                }
                // Turning on mirrors the off branch: start broadcast, preference true, edit mode
                // on and the backup service started, followed by the same guarded reload.
                BackupReceiver.sendStartBackup(this);
                backupEnabled = true;
                android.content.SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("auto_backup_switch_sp", true);
                editor1.commit();
                switchImage.setImageResource(2130837515);
                ((AlbumAdapter)albumGrid.getAdapter()).setEditMode(backupEnabled);
                Intent intent1 = new Intent();
                intent1.setClass(context, AutoBackupAlbumService.class);
                context.startService(intent1);
                if(scanned)
                {
                    if(backupTask != null)
                        backupTask.cancel(true);
                    backupTask = new AlbumListLoadTask(this);
                    AlbumListLoadTask albumlistloadtask1 = backupTask;
                    Boolean aboolean1[] = new Boolean[2];
                    aboolean1[0] = Boolean.TRUE;
                    aboolean1[1] = Boolean.TRUE;
                    albumlistloadtask1.execute(aboolean1);
                }
            }
            break;

        // Setting button, as found in onCreate: opens AutoBackupSettingActivity once scanned;
        // before that it only shows a short toast.
        case 2131165231: 
            if(scanned)
                startActivity(new Intent(context, AutoBackupSettingActivity.class));
            else
                Toast.makeText(context, "\u6B63\u5728\u626B\u63CF\uff0c\u8BF7\u8010\u5FC3\u7B49\u5F85\uFF01", 0).show();
            break;

        default:
            break;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903046);
        context = this;
        albumLogic = AlbumLogic.getInstance();
        AlbumBackupManager.getInstance();
        // maxMemory is in bytes, so i is in kilobytes and the cache gets an eighth of it. For
        // example, a 64 MB limit gives i = 65536 and a cache size of 8192.
        int i = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        thumbnailCache = new ListThumbnailCache(this, i / 8);
        albumGrid = (GridView)findViewById(2131165203);
        settingButton = (Button)findViewById(2131165231);
        backButton = (ImageView)findViewById(2131165226);
        switchImage = (ImageView)findViewById(2131165229);
        // getAccount is called when userAgent is empty, because userAgent is appended to the
        // preferences file name on the next line.
        if(AppUtil.isNullOrEmpty(AppConfig.userAgent))
            AppUtil.getAccount(AppConfig.appContext);
        // The file name is the key followed by the account, so each account keeps its own switch;
        // mode 0 is Context.MODE_PRIVATE. The saved value defaults to false when none is stored.
        prefs = getSharedPreferences((new StringBuilder("auto_backup_switch_sp")).append(AppConfig.userAgent).toString(), 0);
        if(prefs != null)
            backupEnabled = prefs.getBoolean("auto_backup_switch_sp", false);
        if(backupEnabled)
            switchImage.setImageResource(2130837515);
        else
            switchImage.setImageResource(2130837721);
        // A newbie task with rowSpan 1 counts as pending, and rowSpan 2 marks it done, both here
        // and in the switch handler.
        newbieTask = AppDao.getInstance().getTypeOneApp();
        if(newbieTask != null && newbieTask.getRowSpan() == 1)
            newbieTaskPending = true;
        // If backup is already on, the pending task completes at once. Otherwise only a prompt is
        // shown, and completion waits for the user to turn the switch on.
        if(newbieTaskPending)
            if(backupEnabled)
            {
                MessageDialogs.showMessage(context, "\u60A8\u7684\u76F8\u518C\u81EA\u52A8\u5907\u4EFD\u5F00\u5173\u5DF2\u7ECF\u6253\u5F00\uFF0C\u4EFB\u52A1\u5B8C\u6210\uFF0C\u8BF7\u8FD4\u56DE\u65B0\u624B\u4EFB\u52A1\u9875\u9762\u9886\u53D63G\u5BB9\u91CF\uFF01", 1);
                newbieTask.setRowSpan(2);
                AppDao.getInstance().updateApp(newbieTask);
                newbieTaskPending = false;
            } else
            {
                MessageDialogs.showMessage(context, "\u8BF7\u5C06\u60A8\u7684\u76F8\u518C\u81EA\u52A8\u5907\u4EFD\u5F00\u5173\u6253\u5F00\u5B8C\u6210\u76F8\u518C\u5907\u4EFD\u65B0\u624B\u4EFB\u52A1\uFF01", 1);
            }
        AlbumAdapter albumadapter = new AlbumAdapter(this, thumbnailCache);
        // The adapter's edit mode always starts equal to the saved switch, so cells are clickable
        // only while backup is enabled.
        albumadapter.setEditMode(backupEnabled);
        albumGrid.setAdapter(albumadapter);
        albumGrid.setOnItemClickListener(this);
        settingButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        // These actions cover backup start and finish, image backup, sync finish, scan finish and
        // all-finished. The receiver gets them until onDestroy unregisters it.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.huawei.dbank.albumBackupFinish");
        intentfilter.addAction("com.huawei.dbank.albumBackupStart");
        intentfilter.addAction("com.huawei.dbank.albumSynFinish");
        intentfilter.addAction("com.huawei.dbank.albumScanFinish");
        intentfilter.addAction("com.huawei.dbank.imageBackupStart");
        intentfilter.addAction("com.huawei.dbank.imageBackupFinish");
        intentfilter.addAction("com.huawei.dbank.albumBackupAllFinish");
        registerReceiver(backupReceiver, intentfilter);
        // A result that comes back with LoginChecker.REQUEST_CODE is handled in onActivityResult.
        LoginChecker.getInstance();
        LoginChecker.checkLogin(this);
    }

    protected Dialog onCreateDialog(int i)
    {
        return super.onCreateDialog(i);
    }

    /**
     * Dialog id 1 builds a custom dialog with an inflated content view and a button that dismisses
     * it. The show listener receives the created dialog itself. Other ids go to the superclass.
     */
    protected Dialog onCreateDialog(int i, Bundle bundle)
    {
        Dialog dialog;
        switch(i)
        {
        case 1: // '\001'
        {
            AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this);
            alertdialogbuilder.setTitle(2131297049);
            View view = LayoutInflater.from(this).inflate(2130903061, null, false);
            alertdialogbuilder.setView(view);
            alertdialogbuilder.setPositiveButton(2131296367, new DismissClickListener(this));
            CustomDialog customdialog1 = alertdialogbuilder.create();
            dialog = customdialog1;
            customdialog1.setOnShowListener(new BackupProgressShowListener(this, customdialog1));
            break;
        }

        default:
            dialog = super.onCreateDialog(i, bundle);
            break;
        }
        return dialog;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the latest load task, empties the thumbnail cache and unregisters the receiver
        // from onCreate, so no broadcast reaches a destroyed screen.
        if(backupTask != null)
            backupTask.cancel(true);
        thumbnailCache.evictAll();
        unregisterReceiver(backupReceiver);
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The tapped grid position goes out as the "position" extra, which matches an index into
        // AppConfig.uploadQueue. Before a scan, a tap only shows a toast.
        if(scanned)
        {
            Intent intent = new Intent(this, AutoBackupAlbumDetailsActivity.class);
            intent.putExtra("position", i);
            startActivity(intent);
        } else
        {
            Toast.makeText(context, "\u6B63\u5728\u626B\u63CF\uff0c\u8BF7\u8010\u5FC3\u7B49\u5F85\uFF01", 0).show();
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Clearing active on pause, together with setting it in onResume, limits the flag to the
        // time the screen is in the foreground with a session.
        active = false;
    }

    protected void onResume()
    {
        super.onResume();
        // Without a session (uploadTicket), this returns before active is set, so nothing is loaded.
        if(AppConfig.uploadTicket == null || AppConfig.uploadTicket.equals(""))
            return;
        active = true;
        // Without mounted external storage, the screen shows a toast, closes and returns to the
        // launcher.
        if(Environment.getExternalStorageState().equals("mounted"))
        {
            if(AppConfig.uploadTicket == null || AppConfig.uploadTicket.equals(""))
            {
                finish();
                return;
            }
            // An empty userAgent is restored from the account entry of the remember-password
            // preferences; the empty string is the fallback when that entry is absent.
            if(AppConfig.userAgent == null || AppConfig.userAgent.equals(""))
            {
                SharedPreferences sharedpreferences = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0);
                if(sharedpreferences != null)
                    AppConfig.userAgent = sharedpreferences.getString("account", "");
            }
            // albumUserId holds this account's user id in the album database; -1 means none, and the screen closes.
            AppConfig.albumUserId = albumLogic.getUserIdByName(AppConfig.userAgent);
            if(AppConfig.albumUserId == -1)
            {
                finish();
                return;
            }
            // Any row in the Albums provider means a scan has already filled it, so the list is
            // reloaded. An empty provider clears scanned and starts a scan only when the queue is
            // also empty.
            Cursor cursor = getContentResolver().query(Albums.contentUri, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                scanned = true;
                if(backupTask != null)
                    backupTask.cancel(true);
                backupTask = new AlbumListLoadTask(this);
                AlbumListLoadTask albumlistloadtask = backupTask;
                Boolean aboolean[] = new Boolean[2];
                aboolean[0] = Boolean.TRUE;
                aboolean[1] = Boolean.TRUE;
                albumlistloadtask.execute(aboolean);
            } else
            {
                scanned = false;
                if(AppConfig.uploadQueue.size() == 0)
                {
                    AlbumScanTask albumscantask = new AlbumScanTask(this);
                    Void avoid[] = new Void[0];
                    albumscantask.execute(avoid);
                }
            }
            // The cursor is closed after either branch; a null cursor from the provider is
            // skipped.
            if(cursor != null)
                cursor.close();
        } else
        {
            Toast.makeText(context, "SD\u5361\u4E0D\u53EF\u7528\uff0c\u8BF7\u63D2\u5165SD\u5361\uFF01", 0).show();
            finish();
            goToLauncher();
        }
    }

    GridView albumGrid;
    /**
     * The latest load task. Creating a new one cancels the previous, so onDestroy has one task to
     * cancel.
     */
    AlbumListLoadTask backupTask;
    private Button settingButton;
    protected Integer backupCount;
    LruCache thumbnailCache;
    /**
     * Mirrors the saved switch preference and the adapter's edit mode; the click handler updates
     * all three together.
     */
    private boolean backupEnabled;
    private ImageView backButton;
    private ImageView switchImage;
    private boolean newbieTaskPending;
    private ImageEntry newbieTask;
    private Context context;
    private SharedPreferences prefs;
    AlbumLogic albumLogic;
    /**
     * False until the Albums provider has rows or setScanned runs. It guards details, settings and
     * reloads.
     */
    boolean scanned;
    private final BroadcastReceiver backupReceiver;

}
