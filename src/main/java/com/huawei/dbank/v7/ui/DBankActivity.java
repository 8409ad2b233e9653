/*
 * Base activity class that registers each live instance in AppConfig and DBankApplication, owns
 * numbered managed dialogs served by small listener classes, and drives the self-update flow.
 * UpdateCheckTask runs on a worker thread and posts its result to mainHandler, which opens dialog
 * 100011 or 100013. Confirming 100011 calls installOrDownloadUpdate. That method installs a cached
 * APK whose MD5 matches; otherwise it downloads a fresh one, with progress reported to
 * updateHandler. exitApp is the shared exit path behind the OK buttons of the failure dialogs.
 */
package com.huawei.dbank.v7.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.MainActivity;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.device.DeviceManager;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.logic.filemanager.FileManager;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

public class DBankActivity extends Activity {

    /**
     * Created in installOrDownloadUpdate before the download starts, then updated and dismissed by
     * UpdateHandler, so it must be set before any updateHandler message arrives.
     */
    public LoadingDialog progressDialog;
    /**
     * Registered with FileManager in onCreate and removed in onDestroy; keeping the same instance
     * lets removeListener find it.
     */
    private UploadResultHandler updateListener;
    public final String logTag = "DBankActivity";
    /**
     * Ids matching the literal cases in onCreateDialog; only dialogUpgradeFailed and
     * dialogRenameFile are read by name in this class.
     */
    private final int dialogUpdateRequired = 100011;// 版本有新更新提示
    private final int dialogInitFailed = 100012;// 客户端初始化失败
    private final int dialogUpgradeFailed = 100013;
    private final int dialogApkInvalid = 100014;// 安装包无效
    private final int dialogNoNetwork = 100015;
    private final int dialogApkMissing = 100016;
    private final int dialogRenameFile = 100017;// 文件重名

    /**
     * Input for the rename dialog (100017): all three of its buttons read taskId, and the
     * apply-all button also hands fileList to FileManager.
     */
    public ArrayList fileList;
    /**
     * Written into the rename dialog's filename view by onPrepareDialog each time that dialog is
     * shown.
     */
    String dialogMessage;
    int taskId;
    public boolean active = true;
    /**
     * Receives download progress and results from TaskManager; the no-argument Handler constructor
     * binds it to the main thread, where the activity is constructed.
     */
    private Handler updateHandler = new UpdateHandler(this);

    /**
     * Target of UpdateCheckTask's worker-thread messages; being bound to the main thread makes
     * MainMessageHandler's showDialog calls run on the UI thread.
     */
    Handler mainHandler = new MainMessageHandler(this);

    /**
     * Resets AppConfig's session fields, clears login data and all notifications, then leaves the
     * app. If the isremember preference is false, the whole process is killed; otherwise every
     * tracked activity and this one are finished. Resetting exitRequested lets startUpdateCheck
     * run again.
     */
    public final void exitApp() {
        AppConfig.autoStartEnabled = true;
        AppConfig.loggedIn = false;
        AppConfig.localPinPassed = false;
        AppConfig.isCancelled = false;
        AppConfig.uid = "";
        AppConfig.lastUploadTime = -1L;
        AppConfig.exitRequested = false;
        AppUtil.logoutClearAll();
        ((NotificationManager) AppConfig.topActivity
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Mode 0 is Context.MODE_PRIVATE; a missing isremember key reads as false and leads to the
        // process kill.
        SharedPreferences sharedpreferences = AppConfig.appContext
                .getSharedPreferences(AppConfig.rememberPasswordKey, 0);
        if (!sharedpreferences.getBoolean("isremember", false)) {
            Log.i("kill process", " Killing Process  ---------------------------");
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            DBankApplication.getInstance().finishAllActivities();
            DBankApplication.getInstance().finishPendingActivities();
            finish();
        }
    }

    /**
     * Starts activity class c with optional extras, for a result under requestCode only when
     * forResult is set, and finishes this activity afterwards if finishCurrent is true; a null
     * class does nothing.
     */
    public final void launchActivity(Class c, Bundle data, boolean forResult,
            int requestCode, boolean finishCurrent) {
        if (c == null)
            return;

        Intent intent = new Intent();
        intent.setClass(DBankActivity.this, c);

        if (null != data)
            intent.putExtras(data);

        if (forResult)
            this.startActivityForResult(intent, requestCode);
        else
            this.startActivity(intent);

        if (finishCurrent)
            finish();
    }

    protected final void installApk(String apkPath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse((new StringBuilder("file://"))
                .append(apkPath).toString()),
                "application/vnd.android.package-archive");
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so the installer opens in its own task;
        // UpdateHandler kills this process right after calling this method.
        intent.addFlags(0x10000000);
        startActivity(intent);
    }

    /**
     * UpdateCheckTask sets exitRequested after any 200 reply, so later calls start no check until
     * exitApp clears the flag.
     */
    protected final void startUpdateCheck() {
        if (!AppConfig.exitRequested) {
            (new Thread(new UpdateCheckTask(this))).start();
        }
    }

    /**
     * Installs the cached dbank_upload.apk in the update folder when it exists and its MD5 equals
     * AppConfig.targetPath. Otherwise it empties that folder, shows a progress dialog and asks
     * TaskManager to fetch the package there, with results sent to updateHandler.
     */
    protected final void installOrDownloadUpdate() {
        boolean flag = false;
        File file = new File("/sdcard/dbank/update/dbank_upload.apk");
        // 检查是否有，apk文件已下载
        if (file.exists()) {
            File file1 = new File("/sdcard/dbank/update/dbank_upload.apk");
            String s = FileUtils.getMd5(file1);
            if (s.equals(AppConfig.targetPath)) {
                flag = true;
                installApk("/sdcard/dbank/update/dbank_upload.apk");
            }
        }
        // Reached when there is no cached file or its MD5 does not match; the folder is deleted
        // and recreated before the download starts.
        if (!flag) {
            File file2 = new File("/sdcard/dbank/update/");
            if (FileUtils.fileExists(file2)) {
                FileUtils.deleteRecursively(file2);
                file2.mkdir();
            } else {
                file2.mkdir();
            }
            // apk文件未下载，则下载apk文件
            progressDialog = new LoadingDialog(AppConfig.topActivity);
            progressDialog.setMessage(getText(R.string.downloading));
            progressDialog.setOnKeyListener(new BackKeyDialogListener(this));
            progressDialog.show();
            TaskManager.getInstance().startUpload(AppConfig.searchKeyword,
                    updateHandler, "/sdcard/dbank/update/");
        }
    }

    // Dialog 100013 (the required update): its confirm button closes it and gets the update.
    final void handleDialogConfirm() {
        dismissDialog(dialogUpgradeFailed);
        installOrDownloadUpdate();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each newly created activity becomes the global top activity and context, so dialogs
        // built on AppConfig.topActivity attach to the newest screen.
        AppConfig.topActivity = this;
        AppConfig.appContext = this;
        // Window features must be requested before the content view is set, so this has to stay
        // ahead of any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DBankApplication.getInstance().pendingActivities.add(this);
        // 0.0F marks the scale as not yet measured, so the display density is read once per
        // process, for example 1.5 on a 240-dpi screen.
        if (AppConfig.fontScale == 0.0F) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            AppConfig.topActivity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            AppConfig.fontScale = displaymetrics.density;
        }
        // The destroied flag from onSaveInstanceState means the system is recreating this screen;
        // the app restarts at MainActivity and this instance finishes.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("destroied")) {
                LogWriter.log("savedInstanceState", "savedInstanceState");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        this.updateListener = new UploadResultHandler(this, (byte) 0);
        FileManager.getInstance().addListener(updateListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Builds the managed dialog for each showDialog id. The platform caches the result per id, so
     * anything that changes between showings belongs in onPrepareDialog. Unknown ids go to the
     * base class.
     */
    protected Dialog onCreateDialog(int i) {
        Dialog dialog = null;
        switch (i) {
        case 280:
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setTitle(R.string.app_software_notification_label)
                    .setMessage(R.string.setting_not_login)
                    .setPositiveButton(R.string.btn_confirm,
                            new DismissClickListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        case 281:
            // Dialog 281: logout confirmation whose message depends on DeviceManager.cloudPhone,
            // read only when the dialog is first built.
            AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(
                    AppConfig.topActivity);
            alertdialogbuilder.setTitle(R.string.app_software_notification_label);
            alertdialogbuilder.setPositiveButton(R.string.logout_confirm,
                    new LogoutClickListener(this));
            alertdialogbuilder.setOnKeyListener(AppConfig.backKeyListener);
            if (DeviceManager.cloudPhone == true) {
                alertdialogbuilder.setMessage(R.string.logoff);
            } else
                alertdialogbuilder.setMessage(R.string.logoff_snapuploadtion);
            dialog = alertdialogbuilder.create();
            break;
        case 282:
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setTitle(R.string.app_software_notification_label)
                    .setMessage(R.string.upload_task_added)
                    .setPositiveButton(R.string.btn_confirm,
                            new DismissCancelListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        case 100017:
            // Dialog 100017: custom rename layout whose replace, apply-all and skip buttons each
            // close it and pass taskId to FileManager; it is built on this activity rather than on
            // AppConfig.topActivity.
            AlertDialogBuilder alertdialogbuilder1 = new AlertDialogBuilder(
                    this);
            alertdialogbuilder1.setTitle("文件重名");
            View view = LayoutInflater.from(this).inflate(
                    R.layout.rename_task_dialog, null, false);
            Button btnLayoutReplace = (Button) view
                    .findViewById(R.id.btnLayoutReplace);
            Button btnLayoutApply = (Button) view
                    .findViewById(R.id.btnLayoutApply);
            Button btnLayoutSkip = (Button) view.findViewById(R.id.btnLayoutSkip);
            btnLayoutReplace.setOnClickListener(new ReplaceFileClickListener(this));
            btnLayoutApply.setOnClickListener(new ApplyAllClickListener(this));
            btnLayoutSkip.setOnClickListener(new SkipFileClickListener(this));
            alertdialogbuilder1.setView(view);
            dialog = alertdialogbuilder1.create();
            break;
        case 100011:// 版本有新更新提示框
            // Dialog 100011: new-version prompt showing AppConfig.rootPath; upgrade dismisses it
            // and installs or downloads the package.
            AlertDialogBuilder alertdialogbuilder2 = new AlertDialogBuilder(
                    AppConfig.topActivity);
            alertdialogbuilder2.setTitle(R.string.tip_new_version);
            alertdialogbuilder2.setMessage(AppConfig.rootPath);
            alertdialogbuilder2
                    .setPositiveButton(R.string.btn_upgrade,
                            new RetryUpdateClickListener(this));
            alertdialogbuilder2.setNegativeButton(R.string.btn_cancel,
                    new DismissDialogClickListener(this));
            alertdialogbuilder2.setOnKeyListener(new SearchKeyListener(this));
            dialog = alertdialogbuilder2.create();
            break;
        case 100013:
            // Dialog 100013: update prompt whose negative button exits the app and whose back and
            // search keys are consumed, so only a button can close it.
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setTitle(R.string.update_dialog_title)
                    .setMessage(AppConfig.rootPath)
                    .setPositiveButton(R.string.tip_new_version,
                            new DialogCallbackClickListener(this))
                    .setNegativeButton(R.string.btn_exit,
                            new DownloadCancelListener(this))
                    .setOnKeyListener(new SearchBackKeyListener(this))
                    .create();
            break;
        case 100015:
            // Dialogs 100015, 100012, 100014 and 100016 report update or startup failures, and
            // each OK button calls exitApp.
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setTitle(R.string.update_retry_title)
                    .setMessage(R.string.update_dialog_notwifi)
                    .setPositiveButton(R.string.btn_ok,
                            new NoNetworkListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        case 100012: // 客户端初始化失败提示框
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setMessage(R.string.boot_dialog_init_failure)
                    .setPositiveButton(R.string.btn_ok,
                            new InitFailedListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        case 100014: // 安装包无效提示框
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setMessage(R.string.update_dialog_corrupt)
                    .setPositiveButton(R.string.btn_ok,
                            new UpgradeFailedListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        case 100016:
            dialog = (new AlertDialogBuilder(AppConfig.topActivity))
                    .setTitle(R.string.update_retry_title)
                    .setMessage(R.string.update_dialog_missing)
                    .setPositiveButton(R.string.btn_ok,
                            new ApkMissingListener(this))
                    .setOnKeyListener(AppConfig.backKeyListener)
                    .create();
            break;
        default:
            dialog = super.onCreateDialog(i);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so FileManager stops calling into a
        // destroyed activity.
        DBankApplication.getInstance().pendingActivities.remove(this);
        FileManager.getInstance().removeListener(this.updateListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.inForeground = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Runs before every showing, so the rename dialog displays the current dialogMessage even
        // though the dialog itself is cached.
        if (id == dialogRenameFile)
            ((TextView) dialog.findViewById(R.id.filename))
                    .setText(dialogMessage);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the global top activity and context on return, since another screen's onCreate
        // or onResume may have replaced them.
        AppConfig.topActivity = this;
        AppConfig.appContext = this;
        AppConfig.inForeground = true;
        // A default Configuration (font scale 1.0, for example) is applied to the resources on
        // every resume, overriding system settings such as a larger font size.
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that onCreate, if the system recreates this activity from it,
        // redirects to MainActivity.
        outState.putBoolean("destroied", true);
        super.onSaveInstanceState(outState);
    }

}
