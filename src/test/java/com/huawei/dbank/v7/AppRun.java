package com.huawei.dbank.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
        return start(intentFor(expected));
    }

    /** Waits for the app to start an activity of the given class, and returns that intent (without starting it). */
    public static Intent intentFor(Class<? extends Activity> expected) {
        return started("an intent for " + expected.getSimpleName(),
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()));
    }

    /** Waits for the app to start an activity for an intent that matches, and returns that intent. */
    public static Intent started(String what, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitFor(what, () -> {
            Intent i;
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the app to start an activity of that class (without starting it); fails on another screen. */
    public static void awaitStart(Class<?> cls) {
        waitFor("an intent for " + cls.getSimpleName(), () -> {
            Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) {
                assertEquals(cls.getName(), i.getComponent().getClassName());
                return true;
            }
            return false;
        });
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
        return logInOn(next(LoginActivity.class), account, password);
    }

    /** Logs in on a login screen the app opened and returns the screen that follows (the guide or home). */
    public static Activity logInOn(LoginActivity login, String account, String password) {
        type(login, account, password);
        return start(started("the screen after login", i -> i.getComponent() != null
                && (i.getComponent().getClassName().equals(LauncherActivity.class.getName())
                || i.getComponent().getClassName().equals(FisrtHelpActivity.class.getName()))));
    }

    /** Goes from the screen after login to home, past the guide (its Skip) that a first login shows. */
    public static LauncherActivity pastGuide(Activity next) {
        if (next instanceof FisrtHelpActivity) {
            next.findViewById(R.id.activity_first_help_skip).performClick();
            return next(LauncherActivity.class);
        }
        return (LauncherActivity) next;
    }

    /** Types the account and password into the login screen and taps its login button. */
    public static void type(LoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.username_input)).setText(account);
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Touches the middle of the view, down then up, through its window as a finger does, and lets the tap's
     * delayed click run.
     */
    public static void touch(View v) {
        View root = v.getRootView();
        int[] r = new int[2];
        int[] at = new int[2];
        root.getLocationInWindow(r);
        v.getLocationInWindow(at);
        float x = at[0] - r[0] + v.getWidth() / 2f;
        float y = at[1] - r[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the dialog's TextView with that id. */
    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Every text the activity shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Adds the visible, non-empty texts below v to out, in layout order. */
    public static void collect(View v, List<String> out) {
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
