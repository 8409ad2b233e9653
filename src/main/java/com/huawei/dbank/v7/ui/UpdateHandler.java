/*
 * Handles TaskManager messages for the update download that installOrDownloadUpdate starts,
 * working through the activity's progressDialog. Progress updates its text, completion verifies
 * and installs the package, and error codes show dialogs that exit or kill the process.
 */
package com.huawei.dbank.v7.ui;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;

import java.io.File;

final class UpdateHandler extends Handler
{

    UpdateHandler(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 1:
            DownloadItem downloaditem = (DownloadItem)message.obj;
            // 100L forces long arithmetic so the product doesn't overflow int: lastUpdate
            // 3,000,000 and downloadedBytes 12,000,000 give 300,000,000 / 12,000,000 = 25, shown
            // as "25%".
            int j = (int)((100L * downloaditem.lastUpdate) / downloaditem.downloadedBytes);
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(activity.getResources().getText(R.string.download_progress).toString()));
            activity.progressDialog.setMessage(stringbuilder.append(j).append("%").toString());
            break;

        case 2:
            activity.progressDialog.dismiss();
            String s = FileUtils.getMd5(new File((new StringBuilder("/sdcard/dbank/update/")).append("dbank_upload.apk").toString()));
            // The finished file must match the MD5 in AppConfig.targetPath, the same check
            // installOrDownloadUpdate applies to a cached file; a mismatch opens dialog 100014.
            if (!s.equals(AppConfig.targetPath))
            {
                activity.showDialog(100014);
            } else
            {
                PackageInfo packageinfo = AppConfig.topActivity.getPackageManager().getPackageArchiveInfo((new StringBuilder("/sdcard/dbank/update/")).append("dbank_upload.apk").toString(), 1);
                // A null PackageInfo means the file could not be parsed as a package, so an
                // unmanaged dialog offers only killing the process.
                if (null == packageinfo)
                {
                    (new AlertDialogBuilder(AppConfig.topActivity)).setTitle(R.string.update_retry_title).setMessage(R.string.error_install_fail).setPositiveButton(R.string.btn_ok, new KillProcessListener(this)).setOnKeyListener(AppConfig.backKeyListener).create().show();
                } else
                {
                    activity.installApk((new StringBuilder("/sdcard/dbank/update/")).append("dbank_upload.apk").toString());
                    // installApk started the installer in its own task, so this process ends right
                    // after handing the file over.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
            break;

        case 5:
        case 505:
        case 520:
        case 1020:
            // These codes close the progress dialog and show an error dialog whose OK leads to
            // exitApp through RestartClickListener.
            activity.progressDialog.dismiss();
            (new AlertDialogBuilder(AppConfig.topActivity))
                .setTitle(R.string.update_retry_title)
                .setMessage(R.string.update_dialog_error)
                .setPositiveButton(R.string.btn_ok, new RestartClickListener(this))
                .setOnKeyListener(AppConfig.backKeyListener)
                .create()
                .show();
            break;

        case 1014:
            // Codes 1014 and 1016 open the managed missing-package and no-network dialogs, each of
            // which exits the app on OK.
            activity.showDialog(100016);
            break;

        case 1016:
            activity.showDialog(100015);
            break;

        default:
            break;
        }
    }

    final DBankActivity activity;
}
