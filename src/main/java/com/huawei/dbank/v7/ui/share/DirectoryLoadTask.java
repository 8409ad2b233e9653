/*
 * Loads the entries of the activity's current folder on a background thread, then on the UI thread
 * copies them into the activity's list, updates the header and decides whether to ask for a server
 * load. The Boolean passed to execute goes through doInBackground unchanged and reaches
 * onPostExecute. True starts loadDirectory with the activity's refreshHandler; false hides the
 * progress bar. Results are dropped when the activity's currentPath changed while the task ran.
 * The task reads and writes the activity's package-visible fields directly.
 */
package com.huawei.dbank.v7.ui.share;

import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.util.AppUtil;

import java.util.ArrayList;

final class DirectoryLoadTask extends AsyncTask
{

    /**
     * Snapshot of the activity's path taken in doInBackground, compared in onPostExecute to tell
     * whether the user has since moved to another folder.
     */
    private String currentPath;
    private ArrayList loadedFiles;
    final SelectTargetPathActivity activity;

    DirectoryLoadTask(SelectTargetPathActivity selecttargetpathactivity)
    {
        super();
        activity = selecttargetpathactivity;
    }

    @Override
    protected final Object doInBackground(Object... aobj)
    {
        aobj = (Boolean[])aobj;
        android.os.Process.setThreadPriority(3);
        currentPath = activity.currentPath;
        Log.v("move or copy", "\u5f00\u59cb\u8bfb\u53d6\u6570\u636e\u5e93\u6570\u636e\uff01");
        // The list is read here, off the UI thread, but it replaces the adapter's items only after
        // the path check in onPostExecute.
        loadedFiles = FileDataManager.getInstance().listFiles(currentPath, false);
        Log.v("move or copy", "\u8bfb\u53d6\u6570\u636e\u5e93\u6570\u636e\u5b8c\u6210\uff01");
        // Hands the caller's flag on unchanged; execute must be given at least one Boolean, or
        // aobj[0] throws.
        return aobj[0];
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Boolean)obj);
        // Only apply the result if the user is still in the folder that was loaded
        if (currentPath.equals(activity.currentPath))
        {
            Log.v("move or copy", "\u5f00\u59cb\u5237\u65b0UI");
            if (activity.adapter != null)
            {
                if (activity.items == null)
                    activity.items = new ArrayList();
                // Clearing and refilling the activity's own list keeps the instance that setData
                // then gives the adapter.
                activity.items.clear();
                activity.items.addAll(loadedFiles);
                activity.adapter.setData(activity.currentPath, activity.items);
                activity.adapter.notifyDataSetChanged();
            }
            // At a root folder the back button is disabled and the action text takes
            // disabledTextColor; elsewhere both are enabled.
            boolean flag = activity.isAtRoot();
            // The header is touched only when all four views were found; otherwise only the list
            // is refreshed.
            if (activity.backButton != null && activity.pathIcon != null && activity.actionText != null && activity.pathView != null)
            {
                if (flag)
                {
                    activity.pathIcon.setImageBitmap(AppUtil.getFileIconSmall(16));
                    activity.backButton.setEnabled(false);
                    activity.actionText.setTextColor(activity.disabledTextColor);
                } else
                {
                    activity.pathIcon.setImageBitmap(AppUtil.getFileIconSmall(11));
                    activity.backButton.setEnabled(true);
                    activity.actionText.setTextColor(activity.enabledTextColor);
                }
                // The three known prefixes are replaced by display labels, and any other path is
                // shown as it is. SelectTargetPathActivity.onCreate uses the same mapping, so the
                // two must change together.
                if (activity.currentPath.startsWith("/Netdisk/"))
                    activity.pathView.setText(activity.currentPath.replaceFirst("/Netdisk/", "/\u7F51\u76D8\u6587\u4EF6/"));
                else
                if (activity.currentPath.startsWith("/Syncbox/"))
                    activity.pathView.setText(activity.currentPath.replaceFirst("/Syncbox/", "/\u540C\u6B65\u6587\u4EF6/"));
                else
                if (activity.currentPath.startsWith("/app/"))
                    activity.pathView.setText(activity.currentPath.replaceFirst("/app/", "/\u5E94\u7528\u6587\u4EF6/"));
                else
                    activity.pathView.setText(activity.currentPath);
            }
            SelectTargetPathActivity.doNothing();
            Log.v("move or copy", "\u5237\u65b0UI\u5b8c\u6210");
            // On true the bar is shown (0 is VISIBLE) and a load is requested. When
            // PathMessageHandler gets message 1010 for this path it calls setRefreshing(false), so
            // this task runs again, reloads the list and hides the bar (8 is GONE).
            if (((Boolean)obj).booleanValue())
            {
                if (activity.progressBar.getVisibility() != 0)
                    activity.progressBar.setVisibility(0);
                activity.loadDirectory(activity.currentPath, activity.refreshHandler);
            } else
            {
                activity.progressBar.setVisibility(8);
            }
        }
    }
}
