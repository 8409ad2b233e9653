/*
 * On tap, hands ShareActivity's selected paths and the folder now shown to
 * FileManager.startUpload, then closes the share screen.
 */
package com.huawei.dbank.v7.ui.share;

import android.view.View;

import com.huawei.dbank.v7.logic.filemanager.FileManager;

final class UploadClickListener
    implements android.view.View.OnClickListener
{

    final ShareActivity shareActivity;

    UploadClickListener(ShareActivity shareactivity)
    {
        super();
        shareActivity = shareactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // currentPath is the folder on screen at the moment of the tap, ending with a slash; the
        // list is passed as is, even when empty.
        FileManager.getInstance().startUpload(shareActivity.selectedPaths, shareActivity.currentPath, false);
        shareActivity.finish();
    }
}
