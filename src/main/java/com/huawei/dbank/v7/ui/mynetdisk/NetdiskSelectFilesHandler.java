/*
 * Directory message handler that also keeps a NetdiskSelectFilesActivity reference; handleMessage
 * passes every message unchanged to the DirectoryMessageHandler built around the main list
 * activity, and the kept reference is not read here.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.os.Message;

import com.huawei.dbank.v7.ui.directorylist.DBankListMainActivity;
import com.huawei.dbank.v7.ui.directorylist.DirectoryMessageHandler;

final class NetdiskSelectFilesHandler extends DirectoryMessageHandler {
    final NetdiskSelectFilesActivity selectActivity;

    NetdiskSelectFilesHandler(NetdiskSelectFilesActivity activity, DBankListMainActivity mainActivity) {
        super(mainActivity);
        selectActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
