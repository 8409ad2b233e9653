package com.huawei.dbank.v7.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Returns the folder currently shown as the chosen upload target and closes the picker.
 */
final class SelectPathConfirmListener implements View.OnClickListener {

    /** The activity that can confirm the path. */
    final UploadSelectTargetPathActivity activity;

    /**
     * Create a listener to send the upload target path.
     * 
     * @param uploadSelectTargetPathActivity
     *            the activity that should confirm the path.
     */
    SelectPathConfirmListener(final UploadSelectTargetPathActivity uploadSelectTargetPathActivity) {
        activity = uploadSelectTargetPathActivity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        // The reader of this result must use exactly this key, spaces included.
        bundle.putString("Upload target path", activity.currentPath);
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK. The result is set before finish so it reaches the caller.
        activity.setResult(-1, intent);

        activity.finish();
    }
}
