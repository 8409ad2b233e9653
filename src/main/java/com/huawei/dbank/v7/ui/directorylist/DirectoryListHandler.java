/*
 * Turns messages sent to the directory list screen into list updates, dialog cleanup and toasts,
 * after the base handler has processed each one. For what 300 it branches on arg1 to folder
 * creation, deletion, share link or rename replies, and otherwise treats msg.obj as a load result.
 * Other codes either close progress and show a code-specific error toast, or mark content ready
 * and run onBeforeUpdate. The activity's progressDialog, errorDialog and retryDialog fields are
 * shared with onBeforeUpdate: each reply branch clears its own dialog, so onBeforeUpdate reports a
 * failure only for a dialog still open when it runs.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.os.Message;
import android.widget.Toast;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.util.AppUtil;

final class DirectoryListHandler extends DirectoryMessageHandler {
    /** 目录列表Activity */
    final DirectoryListActivity activity3;

    /**
     * The second activity is passed only to the base handler; all list, dialog and adapter work
     * below goes through activity3.
     */
    DirectoryListHandler(DirectoryListActivity activity3,
            DBankListMainActivity activity) {
        super(activity);
        this.activity3 = activity3;
    }

    @Override
    protected final void onReset() {
        // After the base reset, onBeforeUpdate closes any operation dialog still open and reports
        // that operation as failed.
        super.onReset();
        onBeforeUpdate();
    }

    @Override
    protected final void onBeforeUpdate() {
        super.onBeforeUpdate();
        // At most one dialog is handled per call, checked in the order progress, error, retry. For
        // example, with both progressDialog and retryDialog set, only the create-folder failure
        // toast is shown and retryDialog stays open until a later call.
        if (activity3.progressDialog != null) {
            activity3.progressDialog.dismiss();
            activity3.progressDialog = null;
            MessageDialogs.showToast(AppConfig.topActivity,
                    R.string.create_folder_fail, Toast.LENGTH_SHORT);
        } else if (activity3.errorDialog != null) {
            activity3.errorDialog.dismiss();
            activity3.errorDialog = null;
            MessageDialogs.showToast(AppConfig.topActivity, R.string.del_fail,
                    Toast.LENGTH_SHORT);
        } else if (activity3.retryDialog != null) {
            activity3.retryDialog.dismiss();
            activity3.retryDialog = null;
            MessageDialogs.showToast(AppConfig.topActivity, R.string.rename_failed,
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        LogWriter.log("11what", msg.what
                + "#########################################");
        // The base handler runs first for every code, so its handling always comes before the
        // screen-specific branches below.
        super.handleMessage(msg);

        switch (msg.what) {
        case 300: {
            if (msg.arg1 == 1105) { // 新建文件夹
                try {
                    // A reply that cannot be parsed throws here, before progressDialog is
                    // dismissed, so that dialog stays open for onBeforeUpdate to report later.
                    final JsonObject json = new JsonObject((String) msg.obj);
                    if (activity3.progressDialog != null) {
                        activity3.progressDialog.dismiss();
                        activity3.progressDialog = null;
                    }
                    // Success means the fail-list key is absent or maps to an empty array. Both a
                    // reply without the key and one with an empty array take this branch; one
                    // failed entry shows the error toast instead.
                    if ((json.has(AppConfig.failListKey) && json
                            .getArray(AppConfig.failListKey).length() == 0)
                            || !json.has(AppConfig.failListKey)) {
                        // The new row goes at folderCount + 1. For example, folderCount 3 inserts
                        // at index 4 and scrolls to row 4; the list must already hold at least
                        // folderCount + 1 entries or add throws.
                        final int insert = activity3.folderCount; // 插入的角标
                        final PhotoItem photoItem = activity3.searchItem();
                        activity3.items.add(insert + 1, photoItem);
                        activity3.setItems(activity3.items);
                        DirectoryListActivity.updateFolderFileCount(activity3); // 更新listview界面
                        activity3.listView.smoothScrollToPosition(insert + 1);
                        MessageDialogs.showToast(AppConfig.topActivity,
                                R.string.create_folder_success,
                                Toast.LENGTH_SHORT);
                    } else {
                        AppUtil.showErrorToast(R.string.create_folder_fail,
                                json);
                    }
                } catch (JsonException localJSONException) {
                    localJSONException.printStackTrace();
                }
            } else if (msg.arg1 == 1106) { // 删除
                // Unlike folder creation, errorDialog is closed before parsing, so even an
                // unparsable delete reply clears it.
                if (activity3.errorDialog != null) {
                    activity3.errorDialog.dismiss();
                    activity3.errorDialog = null;
                }
                try {
                    final JsonObject json = new JsonObject((String) msg.obj);
                    LogWriter.log("msg", "" + json.toString());
                    if ((json.has(AppConfig.failListKey) && json.getArray(
                            AppConfig.failListKey).length() == 0)
                            || !json.has(AppConfig.failListKey)) {
                        MessageDialogs.showToast(AppConfig.topActivity,
                                R.string.del_folder_success,
                                Toast.LENGTH_SHORT);
                    } else {
                        // With failures present, a non-empty success list gives a count toast,
                        // e.g. two successes show "2个文件删除成功!". No successes at all fall back to
                        // the error toast built from the reply.
                        if (json.has(AppConfig.successListKey) && json.getArray(
                                AppConfig.successListKey).length() != 0) {

                            final String content = json
                                    .getArray(AppConfig.successListKey).length()
                                    + "个文件删除成功!";
                            MessageDialogs.showToast(AppConfig.topActivity, content,
                                    Toast.LENGTH_SHORT);
                        } else {
                            AppUtil.showErrorToast(R.string.del_fail, json);
                        }
                    }
                    // Rows are removed for every success entry, whether or not other entries
                    // failed. Each entry's "name" field is used as the path to match against the
                    // list.
                    if (json.has(AppConfig.successListKey) && json
                            .getArray(AppConfig.successListKey).length() != 0) {
                        final JsonArray fileSuccessArray = json
                                .getArray(AppConfig.successListKey);
                        for (int i = 0; i < fileSuccessArray.length(); i++) {
                            String filePath = fileSuccessArray
                                    .getObject(i).getString("name");

                            // contains and indexOf compare through PhotoItem.equals against this
                            // probe, whose only field set is path.
                            final PhotoItem pi = new PhotoItem();
                            pi.path = filePath;
                            if (activity3.items.contains(pi)) { // 若当前列表有这个项目
                                int gridIndex = activity3.items.indexOf(pi);
                                // downloadFile receives the list's own instance before that
                                // instance is removed.
                                activity3.downloadFile((PhotoItem) activity3.items
                                        .get(gridIndex));
                                activity3.items.remove(gridIndex);
                            }
                            // setItems and updateFolderFileCount run once for each returned entry, inside
                            // the loop.
                            activity3.setItems(activity3.items);
                            DirectoryListActivity.updateFolderFileCount(activity3);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (msg.arg1 == 1011) {
                // msg.obj is passed to shareLink as a string, and the progress dialog is closed
                // after the call.
                DirectoryListActivity.shareLink(activity3, (String) msg.obj);
                DBankListActivity.dismissProgress(activity3);
            } else if (msg.arg1 == 1107) { // 重命名
                // This branch needs a non-null msg.obj, because toString is called here before the
                // try block.
                LogWriter.log("msg", "" + msg.obj.toString());
                try {
                    final JsonObject json = new JsonObject((String) msg.obj);
                    if (activity3.retryDialog != null) {
                        activity3.retryDialog.dismiss();
                        activity3.retryDialog = null;
                    }
                    // Same success test as folder creation: a missing or empty fail list.
                    if ((json.has(AppConfig.failListKey) && json.getArray(
                            AppConfig.failListKey).length() == 0)
                            || !json.has(AppConfig.failListKey)) {
                        // oldPath is captured before the path is rewritten, so renameFile receives
                        // the previous path.
                        String oldPath = activity3.dataLogic.path;
                        String oldName = activity3.dataLogic.name;
                        String currentPath = activity3.dataLogic.path;
                        // The index is looked up while dataLogic still has its old path and name,
                        // since the comparison runs before they are rewritten below.
                        int gridIndex = -1;
                        if (activity3.items.contains(activity3.dataLogic)) {
                            gridIndex = activity3.items
                                    .indexOf(activity3.dataLogic);
                        }
                        // 只替换路径末尾的文件名
                        int nameIndex = currentPath.lastIndexOf(oldName);
                        // Example: path /a/old.txt, name old.txt and newFileName new.txt give
                        // /a/new.txt. If the old name does not occur in the path at all, the path
                        // is left unchanged and only the name changes.
                        activity3.dataLogic.path = nameIndex >= 0
                                ? currentPath.substring(0, nameIndex)
                                        + activity3.newFileName
                                        + currentPath.substring(nameIndex
                                                + oldName.length())
                                : currentPath;
                        activity3.dataLogic.name = activity3.newFileName;
                        // The list entry is updated with the same path and name, which matters
                        // when it is a separate object from dataLogic.
                        if (gridIndex != -1) {
                            PhotoItem pi = (PhotoItem) activity3.items
                                    .get(gridIndex);
                            pi.path = activity3.dataLogic.path;
                            pi.name = activity3.dataLogic.name;
                        }
                        activity3.renameFile(oldPath);
                        activity3.setItems(activity3.items);

                        MessageDialogs.showToast(AppConfig.topActivity,
                                R.string.rename_success, Toast.LENGTH_LONG);
                        // The row is found by its new name, and the scroll target is one row
                        // earlier. A match at row 0, or no match (-1), skips scrolling.
                        final int position = activity3.getListAdapter()
                                .indexOfItem(activity3.newFileName);
                        if (position > 0) {
                            activity3.listView.smoothScrollToPosition(position - 1);
                        }
                    } else {
                        MessageDialogs.showToast(AppConfig.topActivity,
                                R.string.rename_failed, Toast.LENGTH_LONG);
                    }
                } catch (JsonException localJSONException) {
                    localJSONException.printStackTrace();
                }
            } else if ((String) msg.obj != null) {
                // A non-empty string runs onAfterLoad. An empty string closes progress and stops
                // the refresh indicator, and a null obj below only closes progress.
                if (!((String) msg.obj).equals("")) {
                    DirectoryListActivity.onAfterLoad();
                } else {
                    DBankListActivity.dismissProgress(activity3);
                    activity3.setRefreshing(false);
                }
            } else {
                DBankListActivity.dismissProgress(activity3);
            }
            break;
        }
        case 503:
        case 505:
        case 520:
        case 1001:
        case 1002: {
            // These codes mark the content ready, close progress, then run onBeforeUpdate so any
            // open operation dialog is reported as failed.
            activity3.onContentReady();
            DBankListActivity.dismissProgress(activity3);

            onBeforeUpdate();
            break;
        }
        case 5555: {
            // loadingDialog is dismissed only if it exists. The media viewer then receives msg.obj
            // (the stream url) and the current item's name.
            if (activity3.loadingDialog != null) {
                activity3.loadingDialog.dismiss();
            }
            activity3.openMediaUrl((String) msg.obj, activity3.dataLogic.name);
            break;
        }
        case 10051:
        case 10052:
        case 10053:
        case 10056:
        case 10057:
        case 10058:
        case 10062: {
            // These codes close progress and show a toast chosen by the code itself; the operation
            // dialogs are not touched here.
            DBankListActivity.dismissProgress(activity3);
            AppUtil.showErrorCodeToast(msg.what);
            break;
        }
        default: { // 默认处理
            // Every other code does the same as the 503 group, except that progress is not
            // dismissed.
            activity3.onContentReady();
            onBeforeUpdate();
            break;
        }
        }
    }
}
