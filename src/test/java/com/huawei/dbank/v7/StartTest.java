/*
 * Checks how the app starts against the stub server: the manifest's launcher entry, the first
 * start that registers a client, and the start with a remembered account whose password is
 * accepted or refused. Each test starts the app with AppRun.launch, waits for the activity it
 * expects, then reads the app's SharedPreferences or the stub's state file. The refused-password
 * test rewrites the remembered password between the login and the next start.
 */
package com.huawei.dbank.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app starts the way Android starts it: the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEntryStartsTheSplash() throws Exception {
        // Limiting the intent to the app's own package keeps another installed package's launcher
        // entry from being the one resolved.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        // Naming the resolved class makes the intent explicit, as the system's own start of the
        // entry would be.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        assertEquals(MainActivity.class, cls);
        Activity splash = Robolectric.buildActivity(cls, main).setup().get();
        // Runs the work posted to the main looper during setup before the splash view is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertNotNull(splash.findViewById(R.id.loadingview));
    }

    /** [1] A first start registers the client with the stub, keeps it in init_client and opens the login screen. */
    @Test
    public void firstStartRegistersTheClientAndOpensLogin() throws Exception {
        AppRun.launch();
        AppRun.next(LoginActivity.class);
        String client = prefs("init_client").getString("client", "");
        assertFalse("no client saved", client.isEmpty());
        assertFalse("no secret saved", prefs("init_client").getString("secret", "").isEmpty());
        String state = new String(Files.readAllBytes(new File("target/stub-data/state.json").toPath()),
                StandardCharsets.UTF_8);
        // The id is searched with its quotes, so a longer id that merely contains it does not
        // pass.
        assertTrue("the stub does not know client " + client, state.contains("\"" + client + "\""));
    }

    /** [1] A remembered account is logged in at the next start, straight to home, with the client registered once. */
    @Test
    public void rememberedAccountGoesStraightHome() {
        AppRun.stub().addAccount("start1@stub.example", "start1234", "13900000011", 0);
        AppRun.logIn("start1@stub.example", "start1234");
        // The client id after the first login; an equal value after the next start is taken to
        // mean no second registration.
        String client = prefs("init_client").getString("client", "");

        AppRun.launch();
        List<String> started = startedUntil(LauncherActivity.class);
        assertFalse("a login screen was opened: " + started, started.contains(LoginActivity.class.getName()));
        assertEquals("the client was registered again", client, prefs("init_client").getString("client", ""));
    }

    /** [1] A remembered password the server refuses: its message, then the login screen. */
    @Test
    public void refusedRememberedPasswordOpensLogin() {
        AppRun.stub().addAccount("start2@stub.example", "start1234", "13900000012", 0);
        AppRun.logIn("start2@stub.example", "start1234");
        // Stores the AES form of a password the stub never had, so the automatic login at the next
        // start is refused while the account stays remembered.
        prefs("rem_password").edit().putString("password", AesUtil.encrypt("changed99")).commit();

        AppRun.launch();
        LoginActivity login = AppRun.next(LoginActivity.class);
        assertEquals(login.getString(R.string.register_warn_account_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("start2@stub.example",
                ((TextView) login.findViewById(R.id.username_input)).getText().toString());
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The activities the app starts, in order, up to the first of the given class (which is not started). */
    private static List<String> startedUntil(Class<?> cls) {
        List<String> seen = new ArrayList<String>();
        // The condition is retried by waitFor until it returns true; seen keeps the names gathered
        // over every retry.
        AppRun.waitFor("an intent for " + cls.getSimpleName(), () -> {
            Intent i;
            // Each call takes the intent off Robolectric's queue, so the loop drains every start
            // made since the last check.
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped and not recorded.
                if (i.getComponent() != null) {
                    seen.add(i.getComponent().getClassName());
                    if (i.getComponent().getClassName().equals(cls.getName())) {
                        // Stops at the first intent for cls, whose name has just been added to
                        // seen; later intents stay queued.
                        return true;
                    }
                }
            }
            return false;
        });
        return seen;
    }
}
