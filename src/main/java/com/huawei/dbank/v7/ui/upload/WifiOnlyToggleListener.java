package com.huawei.dbank.v7.ui.upload;

import android.view.View;

import com.huawei.dbank.v7.ui.setting.SettingActivity;

/**
 * wifi upload setting listener
 * 
 * 
 */
final class WifiOnlyToggleListener implements View.OnClickListener {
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
  WifiOnlyToggleListener(UploadManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * click listener for wifi upload
   * 
   * @param v
   */
  @Override
  public final void onClick(View v) {
    // The setting is flipped first so that refreshSettingIcon reads the new value.
    SettingActivity.setWifiEnabled(!SettingActivity.isWifiEnabled());
    activity.refreshSettingIcon();
  }

}
