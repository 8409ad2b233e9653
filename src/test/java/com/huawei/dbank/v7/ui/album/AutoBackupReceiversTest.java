/*
 * Sends the system broadcasts that the manifest receivers listen for, and checks which start or
 * stop requests the app then makes for the backup service. The boot test checks that the backup
 * switch decides whether a boot restarts the service. The network test checks that a move to a
 * mobile network stops the service, and that a return to Wi-Fi starts it again and uploads a photo
 * taken in the meantime. Setup and teardown go through BackupRun, as in the other backup tests.
 */
package com.huawei.dbank.v7.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The system's broadcasts to the manifest receivers: boot, network and storage changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledBroadcasts.class)
public class AutoBackupReceiversTest {

    private ServiceController<AutoBackupAlbumService> service;

    @Before
    public void newProcess() {
        BackupRun.newProcess();
    }

    @After
    public void stopService() {
        BackupRun.stop(service);
    }

    @Test
    public void bootRestartsTheBackupServiceOnlyWhenBackupIsOn() {
        AppRun.stub().addAccount("boot1@stub.example", "pass1234", "13900000021", 0);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList("boot1@stub.example", "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        // Only the start request is checked and no service is built, so the field stays null and
        // teardown has nothing to stop.
        BackupRun.serviceStart();
        AppRun.waitFor("the backup run to end", () -> AlbumBackupManager.getInstance().getBackupStatus() == -1);

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast to the receivers before the next start request is read.
        ShadowLooper.idleMainLooper();
        // With backup on, a boot must produce a new start request.
        BackupRun.serviceStart();

        // With backup turned off, the same broadcast must leave no start request.
        list.findViewById(R.id.album_list_backup_switch).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void mobileNetworkStopsTheBackupAndWifiStartsItAgain() throws Exception {
        String account = "net1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000022", 0);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();
        AppRun.waitFor("the first backup", () -> BackupRun.notificationTexts(11).contains("本次共成功备份1张照片。"));

        Application app = RuntimeEnvironment.getApplication();
        // The session ticket of the first run, compared below to see the app open a new session.
        String session = AppConfig.uploadTicket;
        BackupRun.network(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // On the mobile network the receiver must ask for the service to stop.
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertEquals(AutoBackupAlbumService.class.getName(), stopped.getComponent().getClassName());
        BackupRun.stop(service);
        // The service is destroyed here, so the field is cleared to keep teardown from destroying
        // it a second time.
        service = null;
        AppRun.waitFor("the new session", () -> !session.equals(AppConfig.uploadTicket));
        // This photo is taken while off Wi-Fi, so only the run after Wi-Fi returns can upload it.
        BackupRun.photo("DCIM/Camera", "IMG_0002.jpg", Color.BLUE);

        BackupRun.network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        service = BackupRun.startedService();
        BackupRun.runTimerUntil(service.get(), "the photo taken on the mobile network in the cloud",
                () -> AppRun.stub().fileOf(account, "/Netdisk/照片/" + Build.MODEL + "/系统相机/IMG_0002.jpg").isFile());
    }
}
