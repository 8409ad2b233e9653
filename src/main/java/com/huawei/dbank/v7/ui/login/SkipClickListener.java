/*
 * On tap, passes its FisrtHelpActivity and LauncherActivity.class to FisrtHelpActivity.launch.
 */
package com.huawei.dbank.v7.ui.login;

import android.view.View;

import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

final class SkipClickListener implements View.OnClickListener
{
    final FisrtHelpActivity activity;


    SkipClickListener(FisrtHelpActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
        FisrtHelpActivity.launch(activity, LauncherActivity.class);
    }
}
