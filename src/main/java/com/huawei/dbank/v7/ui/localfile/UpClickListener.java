/*
 * Up button listener that climbs one directory level unless the selector is already at its root.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.view.View;

final class UpClickListener
    implements android.view.View.OnClickListener
{

    final LocalDirSelectorActivity activity;
    UpClickListener(LocalDirSelectorActivity a)
    {
        super();
        activity = a;
    }

    public final void onClick(View v)
    {
        if(!activity.isAtRoot())
            activity.goUp();
    }
}
