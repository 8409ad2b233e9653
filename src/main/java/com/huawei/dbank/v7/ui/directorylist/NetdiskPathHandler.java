/*
 * Turns the results of the save-target screen's server calls into UI outcomes for
 * SelectTargetNetdiskPathActivity. Messages with what 300 carry a JSON string, and arg1 picks one
 * of 1108, 1109 or 1106. A reply is a success when the return code key is missing or is 0. On
 * success 1108 and 1109 show a toast and finish with true, while 1106 calls onDirectoryChanged.
 * Failures go to onTransferFailed, to a specific toast with a false result, or to
 * showDefaultError. Other message codes close the loading dialog; most end with the default error,
 * 1010 only stops refreshing, and 9005 may step currentPath up one level.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

/**
 * 选择保存目标页面文件操作处理
 *
 */
final class NetdiskPathHandler extends Handler
{

    final SelectTargetNetdiskPathActivity activity;

    NetdiskPathHandler(SelectTargetNetdiskPathActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 300:
            {
                // msg.obj must not be null here, since toString is called on it before arg1 is
                // checked.
                LogWriter.log("msg", "" + msg.obj.toString());
                if (msg.arg1 == 1108)
                {
                    try
                    {
                        // msg.obj must be a String for this cast; the same holds in the other arg1
                        // branches.
                        JsonObject result = new JsonObject((String) msg.obj);
                        if ((result.has(AppConfig.retCodeKey) && result.getValue(AppConfig.retCodeKey).intValue() == 0)
                                || (!result.has(AppConfig.retCodeKey)))
                        {
                            if (activity.loadingDialog != null)
                            {
                                activity.loadingDialog.dismiss();
                            }
                            MessageDialogs.showToast(AppConfig.appContext, 2131296343, 1);
                            activity.finishWithResult(true);
                        }
                        else
                        {
                            // The error code is read from the same parsed reply.
                            int code = AppUtil.parseErrorCode(result);
                            // Codes 301 and 302 go to onTransferFailed with the progress dialog
                            // still showing.
                            if (code == 301 || code == 302)
                            {
                                // These codes leave the screen open, since onTransferFailed is
                                // called instead of finishWithResult.
                                SelectTargetNetdiskPathActivity.onTransferFailed(activity, code);
                            }
                            else
                            {
                                // Every other code closes the dialog first. Codes 102, 205 and 206
                                // each get their own toast and a false result, and any other code
                                // gets the default error.
                                if (activity.loadingDialog != null)
                                {
                                    activity.loadingDialog.dismiss();
                                }
                                switch (code)
                                {
                                    case 102:
                                    {
                                        // This toast uses the activity as its context, unlike 205
                                        // and 206.
                                        MessageDialogs.showToast(activity, 2131296604, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    case 205:
                                    {
                                        MessageDialogs.showToast(AppConfig.appContext, 2131296620, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    case 206:
                                    {
                                        MessageDialogs.showToast(AppConfig.appContext, 2131296619, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    default:
                                    {
                                    	// showDefaultError also finishes with false, so unlisted
                                    	// codes end the screen like the listed ones.
                                    	showDefaultError();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch (JsonException e)
                    {
                        // A malformed reply is printed, the dialog is closed and the screen
                        // finishes with a false result.
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                        showDefaultError();
                    }
                }
                else if (msg.arg1 == 1109)
                {
                    // The same text was already logged above, before arg1 was checked.
                    LogWriter.log("msg", "" + msg.obj.toString());
                    try
                    {
                        JsonObject result = new JsonObject((String) msg.obj);
                        if ((result.has(AppConfig.retCodeKey) && result.getValue(AppConfig.retCodeKey).intValue() == 0)
                                || (!result.has(AppConfig.retCodeKey)))
                        {
                            if (activity.loadingDialog != null)
                            {
                                activity.loadingDialog.dismiss();
                            }
                            // Apart from this toast text, the 1109 branch handles replies exactly
                            // like 1108.
                            MessageDialogs.showToast(AppConfig.appContext, 2131296347, 1);
                            activity.finishWithResult(true);
                        }
                        else
                        {
                            int code = AppUtil.parseErrorCode(result);
                            if (code == 301 || code == 302)
                            {
                                SelectTargetNetdiskPathActivity.onTransferFailed(activity, code);
                            }
                            else
                            {
                                if (activity.loadingDialog != null)
                                {
                                    activity.loadingDialog.dismiss();
                                }
                                switch (code)
                                {
                                    case 102:
                                    {
                                        MessageDialogs.showToast(activity, 2131296604, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    case 205:
                                    {
                                        MessageDialogs.showToast(AppConfig.appContext, 2131296620, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    case 206:
                                    {
                                        MessageDialogs.showToast(AppConfig.appContext, 2131296619, 0);
                                        activity.finishWithResult(false);
                                        break;
                                    }
                                    default:
                                    {
                                    	showDefaultError();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch (JsonException e)
                    {
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                        showDefaultError();
                    }
                }
                else if (msg.arg1 == 1106)
                {
                    try
                    {
                        JsonObject result = new JsonObject((String) msg.obj);
                        if ((result.has(AppConfig.retCodeKey) && result.getValue(AppConfig.retCodeKey).intValue() == 0)
                                || (!result.has(AppConfig.retCodeKey)))
                        {
                            // Success here only reports the new folder and leaves the progress
                            // dialog to onDirectoryChanged.
                            activity.onDirectoryChanged();
                        }
                        else
                        {
                            // Any non-zero return code gets the default error, which also finishes
                            // the screen with false.
                            if (activity.loadingDialog != null)
                            {
                                activity.loadingDialog.dismiss();
                            }
                            showDefaultError();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                        showDefaultError();
                    }
                }
                break;
            }
            // These codes close the dialog and end the screen with the default error, the same as
            // the default branch.
            case 503:
            case 505:
            case 520:
            case 1001:
            case 1002:
            {
                activity.dismissLoadingDialog();
                showDefaultError();
                break;
            }
            // This code only closes the dialog and, when obj names the path now shown, stops the
            // refresh indicator; the screen stays open.
            case 1010:
            {
                activity.dismissLoadingDialog();

                if (msg.obj instanceof String)
                {
                    String myPath = msg.obj.toString();
                    if (myPath != null && myPath.equals(activity.currentPath))
                    {
                        activity.setRefreshing(false);
                    }
                }
                break;
            }
            // This group has the same outcome as above; 9005 is left out because it is handled on
            // its own.
            case 9001:
            case 9002:
            case 9003:
            case 9004:
            case 9006:
            case 9007:
            case 9008:
            case 9009:
            {
                activity.dismissLoadingDialog();
                showDefaultError();
                break;
            }
            case 9005:
            {
                // The cast requires obj to be a String or null.
                String myPath = (String) msg.obj;
                if (myPath != null && myPath.equals("/Syncbox/"))
                {
                    activity.dismissLoadingDialog();
                    showDefaultError();
                    // showDefaultError has already called finishWithResult(false) by the time the
                    // error dialog is requested.
                    activity.showErrorDialog(msg.what);
                }
                else
                {
                    activity.dismissLoadingDialog();
                    showDefaultError();
                    // 回到上一级目录
                    activity.currentPath = activity.currentPath.substring(0, activity.currentPath.length() - 1);
                    activity.currentPath = activity.currentPath.substring(0, activity.currentPath.lastIndexOf("/") + 1);
                    // Refreshing starts with the parent path already in currentPath, and the error
                    // dialog is asked for code 9006 rather than 9005.
                    activity.setRefreshing(true);
                    activity.showErrorDialog(9006);
                }
                break;
            }
            default:
            {
                activity.dismissLoadingDialog();
                showDefaultError();
                break;
            }
        }

    }

    /**
     * Shows the generic error toast and ends the screen with a false result; the callers close any
     * loading dialog, not this method.
     */
    private void showDefaultError()
    {
        MessageDialogs.showToast(AppConfig.appContext, 2131296499, 0);
        activity.finishWithResult(false);
    }

}
