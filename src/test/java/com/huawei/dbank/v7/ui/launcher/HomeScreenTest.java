/*
 * Checks what the home screen shows from the stub server: the capacity line, the colour-link quota
 * and promotion, the free-capacity offer and the backed-up photo count. It also checks the failure
 * texts shown when the session is ended before the screen loads. These values arrive
 * asynchronously, so most checks wait with AppRun.waitFor until the expected text appears. The
 * photo count comes from the local album database, which backUp writes directly. The
 * backup-finished broadcast then makes the screen read it again.
 */
package com.huawei.dbank.v7.ui.launcher;

import static com.huawei.dbank.v7.AppRun.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.HomeRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.ui.login.LoginActivity;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The home screen [7]: capacity, backed-up photos, colour-link quota and free capacity. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String ACCOUNT = "home@stub.example";

    @Test
    public void showsTheAccountFromTheStub() throws Exception {
        StubServer stub = AppRun.stub();
        stub.addAccount(ACCOUNT, "home1234", "13900000201", 0);
        // Placing a file in the account's stub storage makes its used space non-zero. 3 << 20
        // writes 3,145,728 zero bytes.
        File stored = stub.fileOf(ACCOUNT, "/Netdisk/我的文件/three.bin");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(new byte[3 << 20]);
        }

        LauncherActivity home = HomeRun.home(ACCOUNT, "home1234");

        // The expected line is built from the stub's own figures through the app's formatSize, so
        // it stays correct whatever capacity the stub gives.
        String capacity = "容量:已用" + AppUtil.formatSize(stub.usedSpace(ACCOUNT)) + "   (共"
                + AppUtil.formatSize(stub.capacity(ACCOUNT)) + ")";
        AppRun.waitFor("the capacity", () -> text(home, R.id.capacity_text).equals(capacity));
        AppRun.waitFor("the colour-link quota", () -> text(home, R.id.color_link_hint_text).equals("还可以发送20条彩链"));
        assertEquals("您开通了免费彩链服务", text(home, R.id.promotion_text));
        // the stub's two newbie tasks grant 1 and 2 GB
        AppRun.waitFor("the free-capacity offer", () -> text(home, R.id.freeCapacityText).equals("还有3G容量免费领取"));
        // No album rows exist yet for this account, so the count shows the empty-state text.
        assertEquals("还没有备份照片", text(home, R.id.album_count_text));

        // The album rows must carry the local user id that the album logic holds for this account
        // name, or they would not count for it.
        backUp(AlbumLogic.getInstance().getUserIdByName(ACCOUNT), 3);
        // This broadcast action tells the home screen that a backup finished, so it re-reads the
        // count written just above.
        home.sendBroadcast(new Intent("com.huawei.dbank.imageBackupFinish"));
        AppRun.waitFor("the backed-up photo count", () -> text(home, R.id.album_count_text).equals("已备份3张照片"));
    }

    @Test
    public void refreshFailuresAreShown() {
        AppRun.stub().addAccount("home2@stub.example", "home1234", "13900000202", 0);
        HomeRun.freshProcess();
        HomeRun.network(true);
        Activity guide = AppRun.logIn("home2@stub.example", "home1234");
        HomeRun.endSession(AppConfig.uploadTicket); // e.g. logged out from elsewhere
        // Skipping the guide opens the home screen with a ticket the server no longer accepts, so
        // every refresh request fails.
        guide.findViewById(R.id.activity_first_help_skip).performClick();
        LauncherActivity home = AppRun.next(LauncherActivity.class);

        AppRun.waitFor("the colour-link failure", () -> text(home, R.id.promotion_text).equals("刷新彩链数据失败！"));
        assertEquals(View.GONE, home.findViewById(R.id.color_link_hint_text).getVisibility());
        AppRun.waitFor("the free-capacity failure", () -> text(home, R.id.freeCapacityText).equals("获取任务信息失败"));
        // The capacity line stays empty when its request fails; no error text replaces it.
        assertEquals("", text(home, R.id.capacity_text));
        AppRun.next(LoginActivity.class); // the session is over
    }

    /** Records photos as the album backup does when they are uploaded: in the gallery database. */
    private static void backUp(int user, int photos) {
        // OPEN_READWRITE without a create flag fails unless the app has already created
        // dbank_album.db, so this runs only after the home screen is up.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("dbank_album.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues album = new ContentValues();
        album.put("name", "Camera");
        album.put("image_num", photos);
        album.put("path", "/sdcard/DCIM/Camera");
        // The row id returned by insert becomes the album_id of the user_album row and of each
        // image below.
        long albumId = db.insert("albums", null, album);
        ContentValues userAlbum = new ContentValues();
        userAlbum.put("user_id", user);
        userAlbum.put("album_id", albumId);
        // backup_status 1 marks the whole album as backed up for this user.
        userAlbum.put("backup_status", 1);
        db.insert("user_album", null, userAlbum);
        // One images row and one user_image row with is_backup 1 are written per photo. For photos
        // 3 that is p0.jpg to p2.jpg, which the screen shows as three backed-up photos.
        for (int k = 0; k < photos; k++) {
            ContentValues image = new ContentValues();
            image.put("name", "p" + k + ".jpg");
            image.put("path", "/sdcard/DCIM/Camera/p" + k + ".jpg");
            image.put("size", 1000);
            image.put("album_id", albumId);
            long imageId = db.insert("images", null, image);
            ContentValues userImage = new ContentValues();
            userImage.put("user_id", user);
            userImage.put("image_id", imageId);
            userImage.put("album_id", albumId);
            userImage.put("is_backup", 1);
            db.insert("user_image", null, userImage);
        }
        // Closing the handle releases the file before the app reads it on the broadcast.
        db.close();
    }
}
