package com.huawei.dbank.v7.ui.album;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels a broadcast's intent when it is sent, so a sender may reuse and change the same Intent object
 * afterwards (the backup manager does: imageBackupStart, then imageBackupRunning). Robolectric hands the receivers
 * the sender's object itself, later; this shadow hands them a copy made at sending time, as the system does.
 */
@Implements(className = "android.app.ContextImpl")
public class ParcelledBroadcasts extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(new Intent(intent));
    }
}
