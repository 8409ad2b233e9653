package com.huawei.dbank.v7.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.album.AlbumSync;
import com.huawei.dbank.v7.logic.album.ScanManager;
import com.huawei.dbank.v7.logic.upload.album.AlbumBackupManager;
import com.huawei.dbank.v7.service.service.album.AutoBackupAlbumService;
import com.huawei.dbank.v7.service.service.album.BackupTimerTask;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the backup tests: photos on the device, a Wi-Fi network, the home screen after login. */
final class BackupRun {

    private BackupRun() {
    }

    /**
     * A small real JPEG (or PNG for a .png name) in a folder under the external storage. The public folders (DCIM,
     * Pictures) are put under the storage root, where a device has them.
     */
    static File photo(String folder, String name, int color) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(f.length() > 0);
        return f;
    }

    /** The device is on Wi-Fi (or on a mobile network). */
    static void network(boolean wifi) {
        AppRun.network(wifi ? "WIFI" : "MOBILE");
    }

    /** Logs in, opens the album tile of the home screen and waits for its scan of the device. */
    static AutoBackupAlbumListActivity albumList(String account, String password) {
        home(account, password).findViewById(R.id.album_layout).performClick();
        AutoBackupAlbumListActivity list = AppRun.next(AutoBackupAlbumListActivity.class);
        AppRun.waitFor("the album scan", () -> list.scanned);
        return list;
    }

    /**
     * Ends a test's backup service as the system would stop it, once the service's own delayed task has taken the
     * finished-backup notification away (five seconds after it shows), so that no thread of this test is left.
     */
    static void stop(ServiceController<AutoBackupAlbumService> service) {
        if (service != null) {
            AppRun.waitFor("the finished notification to go", () -> !notificationTexts(11).contains("自动备份完成"));
            service.destroy();
        }
    }

    /** The intent of the backup service the app asked the system to start next. */
    static Intent serviceStart() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(AutoBackupAlbumService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Creates and starts the backup service as the system does for the app's next start request. */
    static ServiceController<AutoBackupAlbumService> startedService() {
        return Robolectric.buildService(AutoBackupAlbumService.class, serviceStart()).create().startCommand(0, 1);
    }

    /** The texts of a notification the app shows, or an empty list when it shows none with that id. */
    static List<String> notificationTexts(int id) {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        List<String> out = new ArrayList<String>();
        if (n != null && n.contentView != null) {
            collect(n.contentView.apply(app, new FrameLayout(app)), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Number of the account's photos the Gallery database marks as backed up. */
    static int backedUp() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.huawei.dbank.v7.provider.DbankGallery/user_image"), null, "is_backup = 1",
                null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Each test stands for a new start of the app's process, but Robolectric keeps the app's static fields from the
     * tests before: the album list a process starts without is emptied, and the album singletons and the service's
     * notification manager that hold the previous test's application, scan and sync results are dropped so that the
     * app makes them anew. The notification manager is replaced by this application's rather than dropped, as the
     * previous test's backup may still end with a delayed cancel of its notification.
     */
    static void newProcess() {
        AppConfig.uploadQueue.clear();
        ReflectionHelpers.setStaticField(AutoBackupAlbumService.class, "notificationManager",
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        for (Class<?> c : new Class<?>[] {AlbumLogic.class, AlbumSync.class, ScanManager.class, AlbumBackupManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /** The server ends a session, as it does when the session expires (the stub's logout.php). */
    static void endSession(String ticket) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://login.cloud.example/logout.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("ticket=" + ticket + "&invalidate=true").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Runs the service's backup timer task, on a thread of its own as its timer does, every few seconds while no
     * backup is running, until the condition holds.
     */
    static void runTimerUntil(AutoBackupAlbumService service, String what, BooleanSupplier done) {
        long[] next = {0};
        AppRun.waitFor(what, () -> {
            if (System.currentTimeMillis() > next[0] && AlbumBackupManager.getInstance().getBackupStatus() == -1) {
                next[0] = System.currentTimeMillis() + 3000;
                new Thread(new BackupTimerTask(service)).start();
            }
            return done.getAsBoolean();
        });
    }

    /** Logs a new account in for the first time and skips the guide to the home screen. */
    static LauncherActivity home(String account, String password) {
        Activity guide = AppRun.logIn(account, password);
        assertTrue(guide instanceof FisrtHelpActivity);
        guide.findViewById(R.id.activity_first_help_skip).performClick();
        return AppRun.next(LauncherActivity.class);
    }
}
