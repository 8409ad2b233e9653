package com.huawei.dbank.v7;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/**
 * Runs the app as Android would under Robolectric: starts activities from the intents the app itself sends,
 * lets its background requests reach the stub server, and runs what they post back on the main thread.
 */
public final class AppRun {

    private static File dataDir;

    private AppRun() {
    }

    /** The stub server of this test run (one per JVM, on a fresh data folder). */
    public static synchronized StubServer stub() {
        if (dataDir == null) {
            dataDir = new File("target/stub-data");
            deleteTree(dataDir);
        }
        return StubServer.start(dataDir);
    }

    /** Runs the main thread's queue until the condition holds, while background requests go on. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as the system does for this intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the given class, and starts it. */
    public static <T extends Activity> T next(Class<T> expected) {
        final Intent[] found = new Intent[1];
        waitFor("an intent for " + expected.getSimpleName(), () -> {
            Intent i;
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return start(found[0]);
    }

    /** Makes the active network Wi-Fi ("WIFI"), mobile data ("MOBILE") or none (null), with its type name set. */
    public static void network(String typeName) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            String name = type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
            boolean on = name.equals(typeName);
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // DBankApplication.isWifiConnected compares the type name, which Robolectric leaves unset
            ReflectionHelpers.setField(info, "mTypeName", name);
            Shadows.shadowOf(cm).setNetworkInfo(type, info);
            if (on) {
                active = info;
            }
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(active);
    }

    /** The app from its launcher entry, with storage mounted, up to the screen it shows after the splash. */
    public static MainActivity launch() {
        stub();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher entry", main);
        return start(main);
    }

    /** Logs in through the real login screen (starting the app first) and returns the screen that follows. */
    public static Activity logIn(String account, String password) {
        launch();
        LoginActivity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.username_input)).setText(account);
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] found = new Intent[1];
        waitFor("the screen after login", () -> {
            Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && (i.getComponent().getClassName().equals(LauncherActivity.class.getName())
                    || i.getComponent().getClassName().equals(FisrtHelpActivity.class.getName()))) {
                found[0] = i;
                return true;
            }
            return false;
        });
        return start(found[0]);
    }

    /** Every text the activity shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
