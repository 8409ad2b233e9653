/*
 * Base activity for the cloud-disk directory list, holding the current path, the loading dialog
 * and the list data object. loadDirectory asks FileDataManager for a directory's contents and
 * delivers the result to the caller's Handler. Error codes are mapped to user messages either by
 * showErrorDialog or by showRequestError, which first closes the loading dialog. setRefreshing,
 * onDirectoryChanged and onContentReady are empty hooks for subclasses.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

/**
 * 网盘列表Activity
 */
public class DBankListMainActivity extends DBankActivity {
    /**
     * 当前路径
     */
    public String currentPath = "/";
    /**
     * Starts as an empty string rather than null, so appending it to a path is safe before it is
     * set.
     */
    protected String extraPath = "";
    protected String netdiskRoot = "/Netdisk/";

    /**
     * 提示框
     */
    public LoadingDialog loadingDialog;
    /**
     * 网盘逻辑数据
     */
    protected PhotoItem dataLogic;

    protected RelativeLayout contentLayout;

    // 关闭loading框并提示请求失败
    static void showRequestError(DBankListMainActivity activity, int code) {
        // The loading dialog is closed first so the message is not hidden behind it.
        activity.dismissLoadingDialog();
        // Only 503 gets its own message; every other code shares a single generic one. Both are
        // shown on AppConfig.topActivity.
        if (code == 503) {
            MessageDialogs.show(AppConfig.topActivity, 2131296597, 0);
        }
        else {
            MessageDialogs.show(AppConfig.topActivity, 2131296499, 0);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Assigned before super.onCreate, so dataLogic is already non-null for anything the
        // superclass does during creation.
        dataLogic = new PhotoItem();
        super.onCreate(paramBundle);
    }

    /* 根据错误码提示用户 */
    public final void showErrorDialog(int paramInt) {
        // 503 shows on AppConfig.topActivity and 9001–9009 on this activity. 9005 goes through
        // showDialog, so its dialog comes from onCreateDialog. Any other code shows nothing.
        switch (paramInt) {
            case 503:
                MessageDialogs.show(AppConfig.topActivity, 2131296597, 0);
                break;
            case 9001:
                MessageDialogs.show(this, 2131296621, 0);
                break;
            case 9002:
                MessageDialogs.show(this, 2131296622, 0);
                break;
            case 9003:
                MessageDialogs.show(this, 2131296623, 0);
                break;
            case 9004:
                MessageDialogs.show(this, 2131296624, 0);
                break;
            case 9005:
                showDialog(9005);
                break;
            case 9006:
                MessageDialogs.show(this, 2131296626, 0);
                break;
            case 9007:
                MessageDialogs.show(this, 2131296627, 0);
                break;
            case 9008:
                MessageDialogs.show(this, 2131296628, 0);
                break;
            case 9009:
                MessageDialogs.show(this, 2131296629, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 加载网盘目录数据
     * @param path 需要加载的目录
     * @param handler 接收加载结果的handler
     */
    public void loadDirectory(String path, Handler handler) {
        String dir;
        // The root "/" is sent as an empty directory string; every other path is passed unchanged,
        // e.g. "/Photos" stays "/Photos".
        if (path.equals("/")) {
            dir = "";
        }
        else {
            dir = path;
        }

        this.getApplicationContext();
        // The request is asynchronous from this method's view, and the result arrives only through
        // the given handler.
        FileDataManager.getInstance().startRequest(handler, dir);
    }

    /**
     * No-op default, so subclasses override only the hooks they need.
     */
    protected void setRefreshing(boolean paramBoolean) {
    }

    protected void onDirectoryChanged() {
    }

    protected void onContentReady() {
    }

    /**
     * 销毁进程loading
     */
    public final void dismissLoadingDialog() {
        // Safe to call repeatedly: the field is nulled after dismissal, so a second call finds
        // nothing to close.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }
}
