package com.huawei.dbank.v7.ui.upload;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.common.AppConfig;

/**
 * UploadMessage handler
 * 
 * 
 */
final class UploadMessageHandler extends Handler {

  /**
   * upload manager instance
   */
  final UploadManagerActivity activity;

  /**
   * constructor
   * 
   * @param activity
   *          UploadManagerActivity instance
   */
  UploadMessageHandler(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * upload message handler
   * 
   * @param msg
   *          Message instance
   */
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Messages are handled only while this activity is the top one, so a background activity never
    // refreshes its buttons.
    if (AppConfig.topActivity == activity) {
      switch (msg.what) {
      // 4096 is the only code acted on; every other what value is ignored.
      case 4096:
        activity.refreshButtons();
        break;
      default:
        break;
      }
    }
  }

}
