package com.huawei.dbank.v7.ui.mynetdisk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.SetUpdateAttrRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Test steps shared by the cloud-disk job tests (open, picture viewer, recent uploads, share link). */
public final class DiskRun {

    private DiskRun() {
    }

    /** A Wi-Fi network as a phone reports it (type name "WIFI", connected), and mobile data off. */
    public static void wifi() {
        AppRun.network("WIFI");
    }

    /** An SD card with room (Robolectric's StatFs reports no free space until told). */
    public static void sdCard() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }


    /** A new account (password pass1234) for one test; its name. */
    public static String account(String prefix) {
        long n = System.nanoTime() % 100000000L;
        String name = prefix + n + "@stub.example";
        AppRun.stub().addAccount(name, "pass1234", String.valueOf(13900000000L + n), 0);
        return name;
    }

    /** Puts a file with these bytes into the account's cloud tree at the given path. */
    public static void put(String account, String cloudPath, byte[] bytes) throws IOException {
        File f = AppRun.stub().fileOf(account, cloudPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }

    /**
     * Logs a new account in (with Wi-Fi), skips the first-run guide and opens the cloud-files tile of the home
     * screen; returns the net disk list at its root.
     */
    public static MyNetDiskListActivity openDisk(String account) {
        wifi();
        sdCard();
        AppRun.pastGuide(AppRun.logIn(account, "pass1234")).findViewById(R.id.net_disk_layout).performClick();
        return AppRun.next(MyNetDiskListActivity.class);
    }

    /** Waits for a row of that name in the list and taps it. */
    public static void tap(Activity list, String name) {
        ListView view = (ListView) list.findViewById(R.id.photo_list);
        view.performItemClick(null, rowOf(view, name), 0);
    }

    /** Waits for a row of that name in the list, brings it into view and touches it as a finger does. */
    public static void touch(ListView view, String name) {
        int at = rowOf(view, name);
        view.setSelection(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AppRun.touch(view.getChildAt(at - view.getFirstVisiblePosition()));
    }

    /** Waits until the list shows a row of that name; its position in the list. */
    public static int rowOf(ListView view, String name) {
        int[] at = { -1 };
        AppRun.waitFor("a row " + name, () -> {
            ListAdapter a = view.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object o = a.getItem(i);
                if (o instanceof PhotoItem && name.equals(((PhotoItem) o).name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /** Opens the folders of a path under the root one after another, e.g. "Netdisk", "我的文件". */
    public static void browse(Activity list, String... folders) {
        for (String f : folders) {
            tap(list, f);
        }
    }

    /** The link url the screen shows (http://dl.storage.example/ and the stub's 10 hex digits), or a failure. */
    public static String linkUrl(Activity shown) {
        for (String t : AppRun.texts(shown)) {
            if (t.matches("http://dl\\.storage\\.example/[0-9a-f]{10}")) {
                return t;
            }
        }
        throw new AssertionError("no link url in " + AppRun.texts(shown));
    }

    /** The share link the stub stored under this id (its record in the stub's state file). */
    public static JSONObject link(String id) throws Exception {
        AppRun.stub();
        String state = new String(Files.readAllBytes(new File("target/stub-data/state.json").toPath()),
                StandardCharsets.UTF_8);
        return new JSONObject(state).getJSONObject("links").getJSONObject(id);
    }

    /**
     * Records cloud paths as uploaded just now, as the app does after an upload (SetUpdateAttrRequest: the
     * "update" attribute of /Netdisk), and waits until the stub holds them. Needs a logged-in app.
     */
    public static void uploaded(String... paths) {
        for (String p : paths) {
            SetUpdateAttrRequest.getInstance().enqueue(p);
            AppRun.waitFor("the upload record of " + p, () -> recorded(p));
        }
    }

    /**
     * Puts an upload record made at utime (ms) by another device into /Netdisk's "update" list, in place of the
     * list there, as the stub's nsp.vfs.setattr stores it (sent with the app's session). For records older than
     * the app's clock can make.
     */
    public static void uploadedBefore(String path, long utime, String source) throws Exception {
        String attributes = new JSONObject().put("update", new JSONArray().put(
                new JSONObject().put("path", path).put("utime", utime).put("source", source))).toString();
        String body = "files=" + URLEncoder.encode("[\"/Netdisk\"]", "UTF-8") + "&attributes="
                + URLEncoder.encode(attributes, "UTF-8") + "&nsp_sid=" + URLEncoder.encode(AppConfig.uploadTicket, "UTF-8")
                + "&nsp_svc=nsp.vfs.setattr";
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.netdisk.example/rest.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) {
            throw new AssertionError("setattr: HTTP " + c.getResponseCode());
        }
        c.getInputStream().close();
        AppRun.waitFor("the upload record of " + path, () -> recorded(path));
    }

    private static boolean recorded(String path) {
        try {
            return recorded(new JSONObject(new String(Files.readAllBytes(new File("target/stub-data/state.json")
                    .toPath()), StandardCharsets.UTF_8)), path);
        } catch (Exception e) {
            return false;
        }
    }

    /** True when some "update" list under o has an entry for path. */
    private static boolean recorded(Object o, String path) throws Exception {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            JSONArray update = j.optJSONArray("update");
            for (int i = 0; update != null && i < update.length(); i++) {
                JSONObject e = update.optJSONObject(i);
                if (e != null && path.equals(e.optString("path"))) {
                    return true;
                }
            }
            for (java.util.Iterator<String> k = j.keys(); k.hasNext();) {
                if (recorded(j.get(k.next()), path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
