/*
 * Close button listener that finishes the directory selector without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final LocalDirSelectorActivity activity;
    CloseClickListener(LocalDirSelectorActivity a)
    {
        super();
        activity = a;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }
}
