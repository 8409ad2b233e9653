/*
 * Checks two screens reached from the album list that BackupRun opens: the backup settings screen,
 * which picks the albums to back up, and an album's details screen, which lists its photos' backup
 * states. The first test moves the backup from the camera album to a folder named Trips and checks
 * that only that folder reaches the cloud. The second starts backup off Wi-Fi, pauses and resumes
 * the album, then lets runs on Wi-Fi mark both photos as backed up. The click helper finds an
 * album's grid row by its position in the settings screen's album list.
 */
package com.huawei.dbank.v7.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Build;
import android.widget.GridView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The backup settings (which albums) and an album's details (its photos and their backup state). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledBroadcasts.class)
public class BackupSettingsJobTest {

    /**
     * The base folder in the stub for the device's albums; each album gets a subfolder by name.
     */
    private static final String CLOUD = "/Netdisk/照片/" + Build.MODEL + "/";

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
    public void settingsChooseWhichAlbumsAreBackedUp() throws Exception {
        String account = "set1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000031", 0);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.photo("Trips", "T1.jpg", Color.GREEN);
        BackupRun.photo("Trips", "T2.png", Color.BLUE);
        BackupRun.network(true);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        // Only the camera album is chosen at first, even though Trips also holds photos.
        assertTrue(AppRun.texts(list).contains("系统相机"));
        assertFalse(AppRun.texts(list).contains("Trips"));
        // With backup off every row is a summary: a touch on its state at the right opens its details too.
        GridView albums = list.findViewById(R.id.album_grid);
        AppRun.touch(albums.getChildAt(0).findViewById(R.id.album_item_container));
        AppRun.intentFor(AutoBackupAlbumDetailsActivity.class);

        list.findViewById(R.id.album_list_setting).performClick();
        AutoBackupSettingActivity settings = AppRun.next(AutoBackupSettingActivity.class);
        // The settings screen finds its albums in the background, so the test waits for its loaded
        // flag before reading the grid.
        AppRun.waitFor("the albums found", () -> settings.loaded);
        List<String> shown = AppRun.texts(settings);
        // Each album appears with its photo count: one in the camera album, two in Trips.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("系统相机", "共1张", "Trips", "共2张")));
        // Each click toggles an album, so Trips is added and the camera album is dropped, as the
        // cloud contents checked below confirm.
        click(settings, "Trips");
        click(settings, "系统相机");
        settings.findViewById(R.id.backup_setting_confirm).performClick();
        // Confirming saves the choice and finishes the screen.
        AppRun.waitFor("the choice saved", settings::isFinishing);

        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();
        AppRun.waitFor("the chosen album in the cloud", () -> AppRun.stub().fileOf(account, CLOUD + "Trips/T1.jpg").isFile()
                && AppRun.stub().fileOf(account, CLOUD + "Trips/T2.png").isFile());
        // Waiting for the run to end means the absent camera folder is a final result, not one
        // still pending.
        AppRun.waitFor("the backup to end", () -> AlbumBackupManager.getInstance().getBackupStatus() == -1);
        assertFalse(AppRun.stub().fileOf(account, CLOUD + "系统相机").exists());
        AppRun.waitFor("the list of chosen albums", () -> AppRun.texts(list).contains("Trips")
                && !AppRun.texts(list).contains("系统相机"));
    }

    @Test
    public void detailsShowEachPhotosBackupState() throws Exception {
        String account = "detail1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900000032", 0);
        BackupRun.photo("DCIM/Camera", "IMG_0001.jpg", Color.RED);
        BackupRun.photo("DCIM/Camera", "IMG_0002.jpg", Color.BLUE);
        // Off Wi-Fi the service shows its Wi-Fi-only toast, so the photos stay waiting.
        BackupRun.network(false);
        AutoBackupAlbumListActivity list = BackupRun.albumList(account, "pass1234");
        list.findViewById(R.id.album_list_backup_switch).performClick();
        service = BackupRun.startedService();
        AppRun.waitFor("the Wi-Fi-only message", () -> "您已开启仅在wifi环境下使用".equals(ShadowToast.getTextOfLatestToast()));

        GridView albums = list.findViewById(R.id.album_grid);
        // With backup on, a touch on the state at the row's right pauses and resumes that album;
        // a touch elsewhere on the row opens its details.
        AppRun.touch(albums.getChildAt(0).findViewById(R.id.album_item_container));
        // The first touch pauses the album and the second resumes it.
        assertTrue(AppRun.texts(list).contains("暂停备份..."));
        AppRun.touch(albums.getChildAt(0).findViewById(R.id.album_item_container));
        assertTrue(AppRun.texts(list).contains("等待备份..."));
        AppRun.touch(albums.getChildAt(0));
        AutoBackupAlbumDetailsActivity details = AppRun.next(AutoBackupAlbumDetailsActivity.class);
        // The details list both photos as paused and at 0%.
        AppRun.waitFor("the photos waiting", () -> Collections.frequency(AppRun.texts(details), "已暂停") == 2);
        assertTrue(AppRun.texts(details).contains("系统相机"));
        assertEquals(2, Collections.frequency(AppRun.texts(details), "0%"));

        BackupRun.network(true);
        // Once Wi-Fi is back, timer runs go on until both photos read as backed up.
        BackupRun.runTimerUntil(service.get(), "the photos shown as backed up",
                () -> Collections.frequency(AppRun.texts(details), "已备份") == 2);
        assertTrue(AppRun.stub().fileOf(account, CLOUD + "系统相机/IMG_0002.jpg").isFile());
    }

    /** Clicks the album of that name in the settings grid. */
    private static void click(AutoBackupSettingActivity settings, String name) {
        GridView grid = settings.findViewById(R.id.album_grid);
        // The order of the album list matches the grid's positions.
        for (int i = 0; i < settings.albums.size(); i++) {
            TaskInfo album = settings.albums.get(i);
            if (name.equals(album.getPath())) {
                // getChildAt counts only the visible rows, so the first visible position is
                // subtracted.
                AppRun.touch(grid.getChildAt(i - grid.getFirstVisiblePosition()));
                return;
            }
        }
        // Fails the test when no album has that path.
        throw new AssertionError("no album " + name);
    }
}
