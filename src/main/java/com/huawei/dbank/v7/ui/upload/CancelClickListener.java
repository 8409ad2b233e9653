package com.huawei.dbank.v7.ui.upload;

import android.view.View;

/**
 * Leaves target path picking by finishing the activity. No result is set here, so unless it is set
 * elsewhere the caller receives RESULT_CANCELED.
 */
final class CancelClickListener implements View.OnClickListener {

    /** The activity which can confirm the upload path. */
    final UploadSelectTargetPathActivity activity;

    /**
     * Create a listener that closes the path picking activity.
     * 
     * @param target_path_activity
     *            the activity to close.
     */
    CancelClickListener(final UploadSelectTargetPathActivity target_path_activity) {
        activity = target_path_activity;
    }

    @Override
    public void onClick(final View view) {
        // Finishing the activity will just leave the picking process.
        activity.finish();
    }
}
