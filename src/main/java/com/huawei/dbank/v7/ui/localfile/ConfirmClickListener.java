/*
 * Returns the chosen directory to the caller. A non-empty currentDir goes into a bundle under
 * "target_dir" with result -1 (RESULT_OK). A null or empty one gives result 0 (RESULT_CANCELED)
 * with an empty intent. The activity finishes in both cases.
 */
package com.huawei.dbank.v7.ui.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ConfirmClickListener
    implements android.view.View.OnClickListener
{

    final LocalDirSelectorActivity activity;

    ConfirmClickListener(LocalDirSelectorActivity a)
    {
        super();
        activity = a;
    }

    public final void onClick(View v)
    {
        Intent mIntent = new Intent();
        if(activity.currentDir != null && !activity.currentDir.equals(""))
        {
            Bundle mBundle = new Bundle();
            mBundle.putString("target_dir", activity.currentDir);
            mIntent.putExtras(mBundle);
            activity.setResult(-1, mIntent);
        } else
        {
            activity.setResult(0, mIntent);
        }
        activity.finish();
    }
}
