package com.huawei.dbank.v7.ui.upload;

import android.view.View;

/**
 * Moves the picker one folder up. At the root folder a click does nothing.
 */
final class PathNavigateClickListener implements View.OnClickListener {

    /** The activity that can confirm the upload target path. */
    final UploadSelectTargetPathActivity activity;

    /**
     * Create a listener that goes up one folder.
     * 
     * @param target_path_activity
     *            the activity whose folder is changed.
     */
    PathNavigateClickListener(final UploadSelectTargetPathActivity target_path_activity) {
        activity = target_path_activity;
    }

    @Override
    public void onClick(final View view) {
        // The root check stops navigation from going above the top folder.
        if (!activity.isRootPath()) {
            activity.goUpDirectory();
        }
    }
}
