/*
 * Runs the album auto-backup from end to end against the stub server. Each test adds an account,
 * writes small photos into DCIM/Camera, chooses a network and opens the album list through
 * BackupRun, then flips the backup switch and starts the service the app asked for. Results are
 * read back from the service's notifications (id 11 for a finished run, 12 for a full cloud), the
 * stub's stored files, the gallery provider's backed-up count and the list's texts. @Before resets
 * the app's static state as a new process would, and @After waits for and destroys any service a
 * test started.
 */
package com.huawei.dbank.v7.ui.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledBroadcasts.class)
public class AutoBackupJobTest {

    /**
     * The stub stores camera photos in this folder: the device model, then the camera album's
     * name.
     */
    private static final String CLOUD = "/Netdisk/照片/" + Build.MODEL + "/系统相机/";

    /**
     * Only tests that start the service set this; BackupRun.stop does nothing while it is null.
     */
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
    public void turningBackupOnUploadsTheCameraPhotos() throws Exception {
        String account = "backup1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000011", 0);
        File red = BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        File blue = BackupRun.photo("DCIM/Camera", "IMG_0002.png", Color.BLUE);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        // Before backup is switched on, the list counts both camera photos with none backed up.
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("已备份：0张 共2张"));

        list.findViewById(R.id.album_list_backup_switch).performClick();
        assertTrue(AppUtil.isAutoBackupOn(list));
        service = BackupRun.startedService();
        // Runs the main-thread work queued by the start, so the alarm scheduled for the service
        // can be inspected.
        ShadowLooper.idleMainLooper();
        // The next alarm's pending intent must target the backup service.
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AutoBackupAlbumService.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The run is over when notification 11 reports both photos uploaded.
        AppRun.waitFor("the finished backup's notification",
                () -> BackupRun.notificationTexts(11).contains("本次共成功备份2张照片。"));
        // A byte-for-byte comparison shows the upload kept the JPEG and the PNG unchanged.
        assertArrayEquals(Files.readAllBytes(red.toPath()),
                Files.readAllBytes(AppRun.stub().fileOf(account, CLOUD + "IMG_0001.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(blue.toPath()),
                Files.readAllBytes(AppRun.stub().fileOf(account, CLOUD + "IMG_0002.png").toPath()));
        // Both photos must also be marked as backed up in the gallery database.
        assertEquals(2, BackupRun.backedUp());
        AppRun.waitFor("the album shown as backed up", () -> AppRun.texts(list).contains("已备份：共2张"));
    }

    @Test
    public void photoTakenLaterIsBackedUpOnTheNextRunAfterLoggingInAgain() throws Exception {
        String account = "backup2@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000012", 0);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();
        AppRun.waitFor("the first backup", () -> BackupRun.notificationTexts(11).contains("本次共成功备份1张照片。"));

        File later = BackupRun.photo("DCIM/Camera", "IMG_0003.jpg", Color.GREEN);
        // The ticket is saved before the stub ends that session, so the check after the run can
        // show that the app logged in again rather than reusing the old ticket.
        String expired = AppConfig.uploadTicket;
        BackupRun.endSession(expired);
        // Runs the timer task by hand until the photo taken after the first run reaches the cloud.
        BackupRun.runTimerUntil(service.get(), "the later photo in the cloud",
                () -> AppRun.stub().fileOf(account, CLOUD + "IMG_0003.jpg").isFile());
        assertNotEquals(expired, AppConfig.uploadTicket);
        assertArrayEquals(Files.readAllBytes(later.toPath()),
                Files.readAllBytes(AppRun.stub().fileOf(account, CLOUD + "IMG_0003.jpg").toPath()));
        // File.list has no fixed order, so the names are sorted before comparing.
        assertEquals(Arrays.asList("IMG_0001.jpg", "IMG_0003.jpg"),
                sorted(AppRun.stub().fileOf(account, CLOUD).list()));
        AppRun.waitFor("both photos recorded", () -> BackupRun.backedUp() == 2);
    }

    @Test
    public void turningBackupOffStopsTheService() throws Exception {
        String account = "backup3@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000013", 0);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();
        AppRun.waitFor("the first backup", () -> BackupRun.notificationTexts(11).contains("本次共成功备份1张照片。"));

        // A second click turns backup off again.
        list.findViewById(R.id.album_list_backup_switch).performClick();
        assertFalse(AppUtil.isAutoBackupOn(list));
        // Turning backup off must ask the system to stop the service and, once the main looper
        // idles, leave no alarm scheduled.
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AutoBackupAlbumService.class.getName(), stopped.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        AppRun.waitFor("the album shown as a summary", () -> AppRun.texts(list).contains("已备份：1张 共1张"));
    }

    @Test
    public void fullCloudStopsTheBackupWithItsMessage() throws Exception {
        String account = "backup4@stub.example";
        // The account is added with a non-zero last argument, and the test expects the run to stop
        // with only one of the two photos in the cloud.
        AppRun.stub().addAccount(account, "pass1234", "13900000014", 700);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.photo("DCIM/Camera", "IMG_0002.jpg", Color.BLUE);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();

        // Notification 12 carries the full-cloud message, which is also shown as a toast.
        AppRun.waitFor("the full-cloud notification", () -> BackupRun.notificationTexts(12).contains("网盘容量不足"));
        assertEquals("网盘容量不足，请升级vip扩容", ShadowToast.getTextOfLatestToast());
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AutoBackupAlbumService.class.getName(), stopped.getComponent().getClassName());
        // A status of -1 means no backup is running, so the counts below are final.
        AppRun.waitFor("the backup to end", () -> AlbumBackupManager.getInstance().getBackupStatus() == -1);
        assertEquals(1, AppRun.stub().fileOf(account, CLOUD).list().length);
        assertEquals(1, BackupRun.backedUp());
    }

    /**
     * Returns a sorted copy; wrapping Arrays.asList in an ArrayList keeps the returned list apart
     * from the array.
     */
    private static List<String> sorted(String[] names) {
        List<String> out = new ArrayList<String>(Arrays.asList(names));
        Collections.sort(out);
        return out;
    }
}
