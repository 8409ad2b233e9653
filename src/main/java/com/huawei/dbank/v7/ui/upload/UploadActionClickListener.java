/*
 * Click handler for the upload action button. It ignores clicks within 500 ms of the last accepted
 * one. Otherwise it resumes the file manager when the activity has running tasks. If not, it
 * retries, unless wifi-only transfer is set and wifi is not connected, in which case it shows a
 * toast.
 */
package com.huawei.dbank.v7.ui.upload;

import android.view.View;
import android.widget.Toast;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.filemanager.FileManager;

/**
 * upload listener
 * 
 * 
 */
final class UploadActionClickListener implements View.OnClickListener {
  /**
   * the time when clicking upload button last time
   */
  long lastClickTime;
  /**
   * UploadManagerActivity
   */
  final UploadManagerActivity activity;

  /**
   * constructor
   * 
   * @param activity
   *          UploadManagerActivity instance
   */
  UploadActionClickListener(UploadManagerActivity activity) {
    this.activity = activity;
    lastClickTime = 0;
  }

  /**
   * upload listener
   * 
   * @param v
   *          view
   */
  @Override
  public final void onClick(View v) {
    // Zero means no click has been accepted yet; e.g. with the last accepted click at 1000 ms, a
    // click at 1400 ms is ignored, and one at 1500 ms is accepted and becomes the new reference.
    if ((lastClickTime == 0)
        || (System.currentTimeMillis() - lastClickTime >= 500)) {
      lastClickTime = System.currentTimeMillis();
      if (activity.hasRunningTasks()) {
        FileManager.getInstance().resume();
      } else {
        boolean isWifiConnected = DBankApplication.getInstance()
            .isWifiConnected();

        // The toast says transfer is limited to wifi, and retry is skipped while there is no wifi
        // connection.
        if (AppConfig.wifiOnlyTransfer && !isWifiConnected) {
          Toast.makeText(AppConfig.appContext, "您设置了仅在wifi下传输", Toast.LENGTH_SHORT)
              .show();
        } else {
          FileManager.getInstance().retry();
        }
      }
    }
  }

}
