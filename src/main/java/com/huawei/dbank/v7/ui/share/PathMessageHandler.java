/*
 * Receives, on the UI thread, the result codes that FileDataManager.startRequest posts for
 * SelectTargetPathActivity. Code 1010 means a folder finished loading. It dismisses the loading
 * dialog and, when message.obj equals the current path, runs the load task with false to show the
 * list. Code 9005 steps back to the parent folder unless the path is the Syncbox root. The listed
 * error codes and any unknown code show a message and close the activity.
 */
package com.huawei.dbank.v7.ui.share;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;

final class PathMessageHandler extends Handler
{

    final SelectTargetPathActivity activity;

    PathMessageHandler(SelectTargetPathActivity selecttargetpathactivity)
    {
        super();
        activity = selecttargetpathactivity;
    }

    private void showErrorAndFinish()
    {
        // Shows the message first, then finishes. The 9005 branch calls it before changing the
        // path.
        MessageDialogs.show(AppConfig.topActivity, 2131296499, 0);
        activity.finish();
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 503:
        case 505:
        case 520:
        case 1001:
        case 1002:
        case 9001:
        case 9002:
        case 9003:
        case 9004:
        case 9006:
        case 9007:
        case 9008:
        case 9009:
            showErrorAndFinish();
            break;
        case 1010:
            activity.dismissLoadingDialog();
            // A finish message for another folder only dismisses the dialog, so a late reply
            // cannot overwrite the list now shown.
            if (message.obj instanceof String)
            {
                String s = message.obj.toString();
                if (s != null && s.equals(activity.currentPath))
                    activity.setRefreshing(false);
            }
            break;
        case 9005:
        {
            // The cast throws if obj is not a String; a null obj takes the parent-folder branch.
            String s1 = (String)message.obj;
            if (s1 != null && s1.equals("/Syncbox/"))
            {
                activity.dismissLoadingDialog();
                showErrorAndFinish();
                activity.showErrorDialog(message.what);
                break;
            }
            activity.dismissLoadingDialog();
            showErrorAndFinish();
            // Step back to the parent folder
            activity.currentPath = activity.currentPath.substring(0, -1 + activity.currentPath.length());
            // Together with the previous line: /Netdisk/a/b/ loses its slash to /Netdisk/a/b and
            // is then cut after the last slash to /Netdisk/a/.
            activity.currentPath = activity.currentPath.substring(0, 1 + activity.currentPath.lastIndexOf("/"));
            // Reloads the parent folder, including a server request.
            activity.setRefreshing(true);
            activity.showErrorDialog(9006);
            break;
        }
        default:
            showErrorAndFinish();
            break;
        }
    }
}
