package com.huawei.dbank.v7.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.base.util.json.JsonArray;

/**
 * Confirm button: submits the chosen paths as a JSON array string.
 */
final class PathConfirmListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    PathConfirmListener(final DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // In multi-select mode, every selected row is sent as currentPath plus its name, and then
        // the mode is left. Otherwise a one-element array with dataLogic's path is sent.
        if (activity.selectionMode) {
            final String selectedPaths = activity.getListAdapter()
                    .formatName(activity.currentPath);
            activity.submitPaths(selectedPaths);
            activity.exitSelectionMode();
        } else {
            final JsonArray array = new JsonArray();
            array.put(activity.dataLogic.path);
            activity.submitPaths(array.toString());
        }
    }
}
