/*
 * Opens files and streams picked from the cloud-disk list in an external viewer, and runs a
 * download progress dialog. openMediaUrl and openLocalFile choose a MIME type from the file name
 * and start a VIEW intent; on success they close the progress dialog. When no type fits or no app
 * takes the intent, they show dialog 11, which onCreateDialog builds as a four-option open-with
 * chooser. showProgressDialog creates the progress dialog and dismissProgressDialog tears it down,
 * while progressShowing tracks it so cancelDownloadOnBack cancels the current TaskManager task
 * only while the dialog is up. The static helpers take the activity as an argument and forward to
 * its private members.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.download.TaskManager;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;

/**
 * 描述: DBankListActivity
 */
public class DBankListActivity extends DBankListMainActivity implements DialogInterface.OnKeyListener {
    int state = -1;
    // 当前正在打开的本地文件完整路径
    String filePath;
    String currentName;
    String pendingPath;
    PhotoItem logicManager;
    long totalSize;
    LoadingDialog progressDialog2;
    /**
     * Built once per activity instance and bound to it, so download messages are handled against
     * this activity's fields.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * Used as case labels in onCreateDialog, next to the literal ids 10 and 11, so these values
     * must stay distinct from those and from ids handled by the superclass.
     */
    private final int confirmDialogId = 12;
    private final int errorDialogId = 13;
    /**
     * Set true by showProgressDialog and false by dismissProgressDialog; cancelDownloadOnBack
     * reads it to decide whether a back press cancels the download.
     */
    boolean progressShowing = false;

    /**
     * 注释: 打开文件
     */
    private void openFile(int fileType, String path) {
        String fileUri = path;
        Intent intent;
        switch (fileType) {
            case 1:
                // 音频
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(fileUri)), "audio/*");
                startActivity(intent);
                break;
            case 2:
                // 视频
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(fileUri)), "video/*");
                startActivity(intent);
                break;
            case 3:
                // 图片
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(fileUri)), "image/*");
                startActivity(intent);
                break;
            case 0:
                // 文档
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(fileUri)), "text/*");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 描述：销毁进入程loading框
     */
    private void dismissProgressDialog() {
        // The null guard makes repeat calls no-ops, and nulling the field lets showProgressDialog
        // build a fresh dialog next time.
        if (this.progressDialog2 != null) {
            progressShowing = false;
            this.progressDialog2.dismiss();
            this.progressDialog2 = null;
        }
    }

    // 按已下载大小计算百分比
    static long getProgressPercent(DBankListActivity activity, long downloaded) {
        // Integer percent of totalSize, e.g. 256 bytes of 1024 gives 100 * 256 / 1024 = 25.
        // Multiplying before dividing keeps precision, and totalSize must be non-zero or the
        // division throws ArithmeticException.
        return 100L * downloaded / activity.totalSize;
    }

    static void dismissProgress(DBankListActivity activity) {
        activity.dismissProgressDialog();
    }

    /**
     * The item's saveDir is passed as the full path of the file to open.
     */
    static void openDownloadedFile(DBankListActivity activity, int fileType, DownloadItem item) {
        activity.openFile(fileType, item.saveDir);
    }

    static void openTypedFile(DBankListActivity activity, int fileType, String path) {
        activity.openFile(fileType, path);
    }

    // 进度框显示时按返回键，关闭进度框并取消下载
    static void cancelDownloadOnBack(DBankListActivity activity) {
        // This acts only while the progress dialog is showing. A back press at any other time
        // leaves the download untouched.
        if (activity.progressShowing) {
            LogWriter.log("KEYCODE_BACK", "KEYCODE_BACK");
            activity.dismissProgressDialog();
            activity.progressShowing = false;
            // Runs after the dialog is gone, so no progress update can target it while the task is
            // cancelled.
            TaskManager.getInstance().cancelCurrent();
        }
    }

    // 显示下载进度框，初始为0%
    static void showProgressDialog(DBankListActivity activity) {
        // The flag is set before the dialog exists, so a back press handled during creation
        // already counts as dialog-showing.
        activity.progressShowing = true;
        activity.progressDialog2 = new LoadingDialog(activity);
        // The label starts at 0% and is built by appending the percent to a resource string.
        activity.progressDialog2.setProgressText(activity.getText(2131296498) + "0%");
        // Routes key events from the dialog to this activity's onKey, where the search key closes
        // it.
        activity.progressDialog2.setOnKeyListener(activity);
        activity.progressDialog2.show();
        // The dismiss and cancel listeners are attached after show(); both are bound to this
        // activity.
        activity.progressDialog2.setOnDismissListener(new DismissListener(activity));
        activity.progressDialog2.setOnCancelListener(new CancelListener(activity));
    }

    protected final void openMediaUrl(String url, String name) {
        Intent intent = new Intent("android.intent.action.VIEW");

        // The download-mode parameter is stripped so the URL is handed to the player as a stream,
        // e.g. "...?id=5&mode=download" becomes "...?id=5".
        Uri uri = Uri.parse(url.replace("&mode=download", ""));
        String uriType = null;

        String fileM = name.toLowerCase();
        if (fileM.endsWith("mp3") || fileM.endsWith("wav") || fileM.endsWith("wma") || fileM.endsWith("fla")
                || fileM.endsWith("flac") || fileM.endsWith("mid") || fileM.endsWith("ape")) {
            // 音频
            uriType = "audio/*";
        }
        // Video types are tried only when no audio suffix matched.
        if (uriType == null) {
            String video = name.toLowerCase();
            if (video.endsWith("rm") || video.endsWith("rmvb")
                    || video.endsWith("mp4") || video.endsWith("wmv")
                    || video.endsWith("avi") || video.endsWith("mpeg")
                    || video.endsWith("mpg") || video.endsWith("3gp") || video.endsWith("mov")
                    || video.endsWith("f4v")
                    || video.endsWith("flv")
                    || video.endsWith("swf")
                    || video.endsWith("vob")
                    || video.endsWith("mkv")) {
                uriType = "video/*";
            }
        }

        // A null type falls through to the open-with dialog without trying any activity.
        if (uriType != null) {
            intent.setDataAndType(uri, uriType);
            try {
                startActivity(intent);
                // The progress dialog closes only once an activity has started; if none is found,
                // the exception is swallowed and the chooser dialog is shown instead.
                this.dismissProgressDialog();
                return;
            }
            catch (ActivityNotFoundException e) {
                // do nothing
            }
        }
        // 提示无法打开
        showDialog(11);
    }

    protected final void openLocalFile(String path) {
        // A path whose file does not exist does nothing at all: filePath is not updated and no
        // dialog is shown.
        if (AppUtil.checkFileExists(path)) {
            this.filePath = path;
            // Any dot in the path passes this check, including one in a directory name. Only a
            // path with no dot at all goes straight to the chooser.
            int index = path.indexOf(".");
            if (index == -1) {
                // 提示无法打开
                showDialog(11);
            }
            else {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse("file://" + path.replaceAll(" ", "%20"));

                // The substring from the last dot, e.g. ".pdf" for "/sdcard/a.pdf", is reduced to
                // its extension and looked up in the platform MIME table; an unknown extension
                // yields null.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(path.substring(path.lastIndexOf("."))));
                // Only mp3, wav and wma get a fallback when the MIME table has no entry; every
                // other unknown extension ends at the chooser dialog.
                if (type == null) {
                    String fileM = path.toLowerCase();
                    if (fileM.endsWith("mp3") || fileM.endsWith("wav") || fileM.endsWith("wma")) {
                        type = "audio/*";
                    }
                }
                if (type != null) {
                    intent.setDataAndType(uri, type);
                    try {
                        // Started for a result with request code 1.
                        startActivityForResult(intent, 1);
                        // 销毁进程loading
                        this.dismissProgressDialog();
                        return;
                    }
                    catch (ActivityNotFoundException e) {
                        // do nothing
                    }
                }
                // 提示无法打开
                showDialog(11);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Android calls this once per id and reuses the dialog on later showDialog calls, so
        // listeners bound here stay with that dialog instance.
        switch (id) {
            case 10:
                // 网盘列表排序
                dialog = new AlertDialogBuilder(this).setTitle(R.string.cloud_locate)
                        .setItems(R.array.filelist_sort_list, new SortChoiceListener(this)).setOnKeyListener(this).create();
                break;
            case 11:
                // 选择打开方式
                AlertDialogBuilder adb = new AlertDialogBuilder(this);
                adb.setTitle(R.string.cloud_locate);

                View view = LayoutInflater.from(this).inflate(R.layout.open_file, null, false);
                adb.setView(view);

                RelativeLayout item_one_layout = (RelativeLayout)view.findViewById(R.id.item_one_layout);
                RelativeLayout item_two_layout = (RelativeLayout)view.findViewById(R.id.item_two_layout);
                RelativeLayout item_third_layout = (RelativeLayout)view.findViewById(R.id.item_third_layout);
                RelativeLayout item_fourth_layout = (RelativeLayout)view.findViewById(R.id.item_fourth_layout);

                // Each of the four rows in the inflated layout gets its own click listener bound
                // to this activity.
                item_one_layout.setOnClickListener(new FirstOptionClickListener(this));
                item_two_layout.setOnClickListener(new SecondOptionClickListener(this));
                item_third_layout.setOnClickListener(new ThirdOptionClickListener(this));
                item_fourth_layout.setOnClickListener(new FourthOptionClickListener(this));

                dialog = adb.create();
                break;
            case confirmDialogId:
                // Ids 12 and 13 are built on AppConfig.topActivity rather than this activity and
                // use the shared back-key listener; each has a single retry button with its own
                // listener.
                dialog = new AlertDialogBuilder(AppConfig.topActivity).setTitle(R.string.work_result).setMessage(R.string.yundown_net_unusale)
                        .setPositiveButton(R.string.work_edit_retry, new CancelDownloadClickListener(this)).setOnKeyListener(AppConfig.backKeyListener)
                        .create();
                break;
            case errorDialogId:
                dialog = new AlertDialogBuilder(AppConfig.topActivity).setTitle(R.string.work_result).setMessage(R.string.sever_request_fault)
                        .setPositiveButton(R.string.work_edit_retry, new ConfirmClickListener(this)).setOnKeyListener(AppConfig.backKeyListener).create();
                break;
            default:
                // Unhandled ids, such as 9005 from showErrorDialog, are built by the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for the search key consumes it after closing the progress dialog; every
        // other key returns false, so the dialog handles it normally.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // 按下 搜索按键后，关闭进度条
                this.dismissProgressDialog();
                return true;
            default:
                return false;
        }
    }
}
