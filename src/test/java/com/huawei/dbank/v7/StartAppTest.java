package com.huawei.dbank.v7;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.login.FisrtHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (README): starts the app from its launcher against the stub server, logs in with
 * -Daccount and -Dpassword (the seed account demo@stub.example / demo1234 when absent) and prints the screen that
 * shows and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startAndLogIn() {
        String account = System.getProperty("account", "demo@stub.example");
        Activity screen = AppRun.logIn(account, System.getProperty("password", "demo1234"));
        System.out.println("Logged in as " + account + "; the screen is " + screen.getClass().getSimpleName()
                + " with the texts " + AppRun.texts(screen));
        assertTrue(screen.getClass().getName(),
                screen instanceof LauncherActivity || screen instanceof FisrtHelpActivity);
    }
}
