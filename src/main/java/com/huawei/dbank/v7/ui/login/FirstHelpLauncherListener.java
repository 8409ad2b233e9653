/*
 * Click listener that passes its FisrtHelpActivity to that activity's static launch helper, with
 * LauncherActivity as the page to open.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

/**
 * 首次帮助页面跳转监听器
 */
final class FirstHelpLauncherListener implements View.OnClickListener {

    final FisrtHelpActivity activity;

    FirstHelpLauncherListener(FisrtHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FisrtHelpActivity.launch(activity, LauncherActivity.class);
    }
}
