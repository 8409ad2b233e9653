package com.huawei.dbank.v7.ui.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledBroadcasts.class)
public class AutoBackupJobTest {

    private static final String CLOUD = "/Netdisk/照片/" + Build.MODEL + "/系统相机/";

    private ServiceController<AutoBackupAlbumService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void turningBackupOnUploadsTheCameraPhotos() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String account = "backup1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000011", 0);
        File red = BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        File blue = BackupRun.photo("DCIM/Camera", "IMG_0002.png", Color.BLUE);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("已备份：0张 共2张"));

        list.findViewById(R.id.album_list_backup_switch).performClick();
        assertTrue(AppUtil.isAutoBackupOn(list));
        service = BackupRun.startedService();
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AutoBackupAlbumService.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        AppRun.waitFor("the finished backup's notification",
                () -> BackupRun.notificationTexts(11).contains("本次共成功备份2张照片。"));
        assertArrayEquals(Files.readAllBytes(red.toPath()),
                Files.readAllBytes(AppRun.stub().fileOf(account, CLOUD + "IMG_0001.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(blue.toPath()),
                Files.readAllBytes(AppRun.stub().fileOf(account, CLOUD + "IMG_0002.png").toPath()));
        assertEquals(2, BackupRun.backedUp());
        AppRun.waitFor("the album shown as backed up", () -> AppRun.texts(list).contains("已备份：共2张"));
    }
}
