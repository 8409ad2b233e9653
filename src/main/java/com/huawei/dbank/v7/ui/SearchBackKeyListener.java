/*
 * Key listener for DBankActivity's update dialog (100013); consuming these two keys leaves its two
 * buttons as the only ways to close it.
 */
package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchBackKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    SearchBackKeyListener(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    // 屏蔽搜索键和返回键
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return i == 84 || i == 4;
    }

    final DBankActivity activity;
}
