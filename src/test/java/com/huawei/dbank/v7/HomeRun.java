package com.huawei.dbank.v7;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the home-screen and settings tests: the network the app sees, and the way to the home screen. */
public final class HomeRun {

    private HomeRun() {
    }

    /** A connected network, Wi-Fi or mobile, with the type names the app reads (Robolectric leaves them null). */
    public static void network(boolean wifi) {
        AppRun.network(wifi ? "WIFI" : "MOBILE");
    }

    /** No network at all. */
    public static void noNetwork() {
        AppRun.network(null);
    }


    /** Logs in on a Wi-Fi network and goes past the first-login guide (its Skip) to the home screen. */
    public static LauncherActivity home(String account, String password) {
        freshProcess();
        network(true);
        return AppRun.pastGuide(AppRun.logIn(account, password));
    }

    /**
     * The app's static state as a new process starts with it: Robolectric keeps the app's statics between the
     * test classes of one JVM, where a device would have started the app afresh.
     */
    public static void freshProcess() {
        AppConfig.lastUploadTime = -1L;
        AppConfig.lastDownloadTime = -1L;
        AppConfig.currentFolderId = "";
        AppConfig.isLoadingAlbums = false;
        AppConfig.exitRequested = false;
        AppConfig.pageNumber = 1;
        AppConfig.localPinPassed = false;
        TransferManager.paused = false;
    }

    /** Waits for a dialog that shows the text (a title, message or button of the app's CustomDialog). */
    public static Dialog dialogShowing(String text) {
        final Dialog[] found = new Dialog[1];
        AppRun.waitFor("a dialog showing " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && texts(d).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts of every dialog showing now. */
    public static List<String> dialogsShowing() {
        List<String> out = new ArrayList<String>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                out.addAll(texts(d));
            }
        }
        return out;
    }

    private static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<String>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Ends a session at the stub, as a logout from elsewhere would; the app's later calls with it get status 6. */
    public static void endSession(String ticket) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://login.cloud.example/logout.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("ticket=" + ticket + "&invalidate=true").getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
            c.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stub still knows the session (a call with it gets no NSP_STATUS 6). */
    public static boolean sessionAlive(String ticket) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.netdisk.example/rest.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("nsp_sid=" + ticket + "&nsp_svc=nsp.user.getattr&nsp_ts=0&nsp_key=x")
                    .getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
            String status = c.getHeaderField("NSP_STATUS");
            c.disconnect();
            return status == null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread (its clock too, for delayed posts) and the background requests run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
