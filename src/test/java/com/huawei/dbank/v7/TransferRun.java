package com.huawei.dbank.v7;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.mynetdisk.MyNetDiskListActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Steps the transfer tests (downloads, uploads) share: the device's network and free space, files in the stub's
 * tree, and the cloud list reached from the launcher as a user does.
 */
public final class TransferRun {

    private TransferRun() {
    }

    private static volatile Throwable crash;

    /**
     * Replaces the app's CrashHandler, which ends the JVM (and with it every later test), by one that keeps the
     * first uncaught exception of a background thread for {@link #rethrowCrash()}.
     */
    public static void catchCrashes() {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("uncaught in " + thread.getName() + ":");
            e.printStackTrace(System.out);
            if (crash == null) {
                crash = e;
            }
        });
    }

    /** Fails with the exception a background thread of the app ended with, if any. */
    public static void rethrowCrash() {
        if (crash != null) {
            throw new AssertionError("a background thread of the app crashed", crash);
        }
    }


    /** Gives the external storage this many free bytes (Robolectric reports none unless told). */
    public static void freeSpace(long bytes) {
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks + 16, blocks, blocks);
    }

    /** Stores a file of random bytes at the account's cloud path in the stub's tree; returns its bytes. */
    public static byte[] putFile(String account, String cloudPath, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = AppRun.stub().fileOf(account, cloudPath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return data;
    }

    /**
     * Logs in with a (new) account, skips the guide and opens the cloud list from the launcher's tile; returns the
     * list's controller, so that a test can leave the list and come back to it.
     */
    public static ActivityController<MyNetDiskListActivity> netdisk(String account, String password) {
        AppRun.pastGuide(AppRun.logIn(account, password)).findViewById(R.id.net_disk_layout).performClick();
        ActivityController<MyNetDiskListActivity> list = started(MyNetDiskListActivity.class);
        AppRun.waitFor("the root listing", () -> position(list.get(), "Netdisk") >= 0);
        return list;
    }

    /** As AppRun.next, but returns the controller of the started activity. */
    public static <T extends Activity> ActivityController<T> started(Class<T> expected) {
        return Robolectric.buildActivity(expected, AppRun.intentFor(expected)).setup();
    }

    /** Taps the folder's row and waits until the list shows the given entry of it. */
    public static void openFolder(MyNetDiskListActivity list, String folder, String expected) {
        int pos = position(list, folder);
        ListView view = (ListView) list.findViewById(R.id.photo_list);
        // the list's row 0 is the pull-to-refresh header
        view.performItemClick(null, pos + 1, pos + 1);
        AppRun.waitFor(expected + " in " + folder, () -> position(list, expected) >= 0);
    }

    /** The entry of the list with this name. */
    public static PhotoItem item(MyNetDiskListActivity list, String name) {
        int pos = position(list, name);
        return pos < 0 ? null : (PhotoItem) adapter(list).getItem(pos);
    }

    /** Opens an entry's menu with the row's menu button, and returns the menu's view. */
    public static View itemMenu(MyNetDiskListActivity list, String name) {
        int pos = position(list, name);
        ListView view = (ListView) list.findViewById(R.id.photo_list);
        View row = adapter(list).getView(pos, null, view);
        row.findViewById(R.id.dbank_directorylist_img).performClick();
        return latestPopup();
    }

    /** Taps the entry's row as a user does (opens it, or marks it in selection mode). */
    public static void tapItem(MyNetDiskListActivity list, String name) {
        int pos = position(list, name);
        ListView view = (ListView) list.findViewById(R.id.photo_list);
        view.performItemClick(adapter(list).getView(pos, null, view), pos + 1, pos + 1);
    }

    /** The content of the popup menu shown last (waiting out a menu's 200 ms delay). */
    public static View latestPopup() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(menu);
        return menu;
    }

    /** A small JPEG picture, a little different on every call. */
    public static byte[] picture() throws IOException {
        int shade = pictures++ * 37 % 200;
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | shade);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static int pictures;

    /** Stores a small JPEG picture at the account's cloud path in the stub's tree; returns its bytes. */
    public static byte[] putPicture(String account, String cloudPath) throws IOException {
        byte[] data = picture();
        File f = AppRun.stub().fileOf(account, cloudPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return data;
    }

    /** A JPEG picture on the phone's storage; returns its bytes. */
    public static byte[] localPicture(String relativePath) throws IOException {
        byte[] data = picture();
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return data;
    }

    /** A file of random bytes on the phone's storage; returns its bytes. */
    public static byte[] localFile(String relativePath, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size + relativePath.hashCode()).nextBytes(data);
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return data;
    }

    /**
     * Records at the server, as another device that uploaded it would, that the file was uploaded: the entry the
     * recently uploaded list shows. Uses the session the app logged in with.
     */
    public static void recordUpload(String cloudPath) throws IOException {
        String attributes = "{\"update\":[{\"path\":\"" + cloudPath + "\",\"utime\":" + System.currentTimeMillis()
                + ",\"source\":\"PC\"}]}";
        String body = "files=" + URLEncoder.encode("[\"/Netdisk\"]", "UTF-8") + "&attributes="
                + URLEncoder.encode(attributes, "UTF-8") + "&nsp_sid=" + AppConfig.uploadTicket
                + "&nsp_svc=nsp.vfs.setattr&nsp_ts=" + System.currentTimeMillis() / 1000 + "&nsp_key=x";
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.netdisk.example/rest.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200 || c.getHeaderField("NSP_STATUS") != null) {
            throw new IOException("setattr: " + c.getResponseCode() + " " + c.getHeaderField("NSP_STATUS"));
        }
        c.getInputStream().close();
    }

    static int position(MyNetDiskListActivity list, String name) {
        Adapter a = adapter(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof PhotoItem && name.equals(((PhotoItem) o).name)) {
                return i;
            }
        }
        return -1;
    }

    static Adapter adapter(MyNetDiskListActivity list) {
        Adapter a = ((ListView) list.findViewById(R.id.photo_list)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
